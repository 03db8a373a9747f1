/*
 * Labels chart axis positions with agenda start strings: each axis value, cast to an int, indexes
 * the list, and positions past the end get an empty label.
 */
package mx.com.quarano.playbook.dao;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import java.util.List;

import mx.com.quarano.playbook.model.Agenda;

public class AgendaAxisValueFormatter implements IAxisValueFormatter {

    List<Agenda> agendas;

    public AgendaAxisValueFormatter(List<Agenda> agendas){
        this.agendas = agendas;
    }

    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        // The cast truncates, so a value of 2.7 shows the start of agendas.get(2).
        int position = (int) value;
        if(position < agendas.size()){

            return agendas.get(position).getStart();

        }else return "";
    }

    @Override
    public int getDecimalDigits() {return 0;}

}
