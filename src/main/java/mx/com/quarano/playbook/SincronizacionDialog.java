/*
 * Shows a sync dialog whose three switches choose what to refresh: user data through LoginService,
 * activities through ActividadesService and the work plan through PuntosService. onCreateDialog
 * inflates the layout and caches the progress bars, the switches and the SessionBean, then onStart
 * wires the Ejecutar button to sincronizacion. Each selected task shows its progress bar and hides
 * it when its service callback fires; the requests start one after another but finish
 * independently. Cerrar dismisses the dialog and reports RESULT_OK to the target fragment.
 */
package mx.com.quarano.playbook;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.Switch;

import mx.com.quarano.playbook.callback.CallbackService;
import mx.com.quarano.playbook.model.LoginRequest;
import mx.com.quarano.playbook.ws.ActividadesService;
import mx.com.quarano.playbook.ws.LoginService;
import mx.com.quarano.playbook.ws.PuntosService;

public class SincronizacionDialog extends DialogFragment{

    private final static String TAG = "SincronizacionDialog";

    private ProgressBar pbPlan;
    private ProgressBar pbActividades;
    private ProgressBar pbDatos;

    private Switch swtPlan;
    private Switch swtActividaes;
    private Switch swtDatos;

    private SessionBean session;

    boolean isSincronizando = false;

    @Override
    public @NonNull Dialog onCreateDialog(Bundle savedInstanceState) {


        AlertDialog.Builder d = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.AlertDialogCustom));
        d.setTitle("Sincronización");
        // The null listener only makes the button appear; onStart replaces its click handler so
        // that pressing it runs the sync without the AlertDialog closing itself.
        d.setPositiveButton("Ejecutar",null);
        d.setNegativeButton("Cerrar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
                // Needs a target fragment set by the caller; that fragment gets RESULT_OK with the
                // activity's intent whenever this button closes the dialog, whether or not a sync
                // ran.
                getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, getActivity().getIntent());
            }
        });

        LayoutInflater inflati = getActivity().getLayoutInflater();

        View view = inflati.inflate(R.layout.dialog_sincronizacion,null);

        pbPlan = (ProgressBar) view.findViewById(R.id.progress_plan_trabajo);
        pbActividades = (ProgressBar) view.findViewById(R.id.progress_actividades);
        pbDatos = (ProgressBar) view.findViewById(R.id.progress_datos_usuario);

        swtPlan = (Switch) view.findViewById(R.id.swt_plan);
        swtActividaes = (Switch) view.findViewById(R.id.swt_actividades);
        swtDatos = (Switch) view.findViewById(R.id.swt_datos);

        swtPlan.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only switching on asks for confirmation; switching off, including the
                // programmatic uncheck from the No button, does nothing.
                if (isChecked) {
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(getContext());
                    alertDialog.setTitle("Advertencia");
                    alertDialog.setMessage("Estimado usuario, Al sincronizar el plan de trabajo se reiniciaran sus visitas y todo su plan de trabajo. ¿Esta seguro que desea continuar?");
                    alertDialog.setPositiveButton("Aceptar",
                            new DialogInterface.OnClickListener() {
                                // Accepting leaves the switch on; the plan is fetched only when
                                // Ejecutar is pressed.
                                public void onClick(DialogInterface dialog, int which) {
                                    // acepta estas consiente que se eliminara tu plan de trabajo actual y sus registros
                                }
                            });
                    alertDialog.setNegativeButton("No",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // Declining turns the switch back off, so sincronizacion skips
                                    // the plan.
                                    swtPlan.setChecked(false);
                                }
                            });
                    alertDialog.show();
                }

            }
        });

        d.setView(view);
        // Requires the manifest application class to be SessionBean; the session supplies the user
        // name for every request and is passed to each service.
        session = (SessionBean) getActivity().getApplication();
        return d.create();
    }

    @Override
    public void onStart() {
        super.onStart();    //super.onStart() is where dialog.show() is actually called on the underlying dialog, so we have to do it after this point
        AlertDialog d = (AlertDialog)getDialog();
        // getDialog is null when the fragment is shown without a dialog, and then no listener is
        // attached.
        if(d != null)
        {
            // A View listener set directly on the button replaces the AlertDialog handler that
            // would dismiss the dialog, so several syncs can run from one dialog.
            Button positiveButton = d.getButton(Dialog.BUTTON_POSITIVE);
            positiveButton.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                   sincronizacion();
               }
            });
        }
    }

    public void sincronizacion(){

        // Each section is checked on its own; an unchecked switch only hides its bar, which clears
        // an indicator left visible by an earlier run.
        if(swtDatos.isChecked()){
            pbDatos.setVisibility(View.VISIBLE);
            // obtenemos el login
            LoginService loginService = new LoginService(new CallbackService(){
                @Override
                public void callback(String valor, String tag) {
                    // Hides the bar whatever valor or tag the service reports, so success and
                    // error look the same here.
                    pbDatos.setVisibility(View.GONE);
                }
            });

            // The request carries only the user name stored in the session.
            LoginRequest req=new LoginRequest();
            req.setUsuario(session.getUserName());
            loginService.getLogin(getContext(),req,session);
        }else{
            pbDatos.setVisibility(View.GONE);
        }

        if(swtActividaes.isChecked()){
            pbActividades.setVisibility(View.VISIBLE);
            // obtenemos las actividades

            ActividadesService actividadesService = new ActividadesService(new CallbackService() {
                @Override
                public void callback(String valor, String tag) {
                    pbActividades.setVisibility(View.GONE);
                }
            });
            actividadesService.getActividades(getContext(),session.getUserName(),session);

        }else{
            pbActividades.setVisibility(View.GONE);
        }

        // PuntosService takes the context in its constructor, whereas the other two services
        // receive it on each call.
        if(swtPlan.isChecked()){
            pbPlan.setVisibility(View.VISIBLE);
            PuntosService puntosService = new PuntosService(getContext(), new CallbackService() {
                @Override
                public void callback(String valor, String tag) {
                    pbPlan.setVisibility(View.GONE);
                }
            });
            puntosService.getPuntos(session.getUserName(),session);
        }else{
            pbPlan.setVisibility(View.GONE);
        }
    }
}
