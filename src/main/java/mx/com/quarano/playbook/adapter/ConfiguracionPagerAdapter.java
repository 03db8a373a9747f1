/*
 * Pages agendas by week. The pager has size pages, and page n shows a ListaAgendasFragment holding
 * only the agendas whose start date falls in weeks.get(n), with weeks numbered by
 * ConfiguracionFragmnet.getWeekOfYear. The filtering is redone each time getItem builds a page.
 */
package mx.com.quarano.playbook.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import mx.com.quarano.playbook.ConfiguracionFragmnet;
import mx.com.quarano.playbook.ListaAgendasFragment;
import mx.com.quarano.playbook.model.Agenda;

public class ConfiguracionPagerAdapter extends FragmentStatePagerAdapter {

    private int size = 0;

    SimpleDateFormat formatYYMMDD = new SimpleDateFormat("yyyy-MM-dd");

    List<Agenda> agendas;
    List<Integer> weeks;

    public ConfiguracionPagerAdapter(FragmentManager fm, int size, List<Integer> weeks, List<Agenda> agendas) {
        super(fm);
        // size is kept apart from weeks, so weeks must hold at least size entries or getItem
        // throws for the later pages.
        this.size = size;
        this.agendas = agendas;
        this.weeks = weeks;
    }

    @Override
    public Fragment getItem(int position) {

        List<Agenda> agendasList = new ArrayList<Agenda>();

        int week = this.weeks.get(position);

        for (Agenda agenda : agendas) {

            try {
                // Only the leading yyyy-MM-dd is read, so a start with a time after it still
                // parses. An unparsable or null start is logged and that agenda is skipped.
                Date date = formatYYMMDD.parse(agenda.getStart());

                if (week == ConfiguracionFragmnet.getWeekOfYear(date)) {
                    agendasList.add(agenda);
                }
            } catch (Exception e) {
                Log.i("ConfiguracionFragment", "Error al crear semanas..." + e.getMessage());
            }
        }

        return ListaAgendasFragment.newInstance(agendasList);
    }

    @Override
    public int getCount() {
        return size;
    }
}
