package mx.com.quarano.playbook.custom;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IValueFormatter;

/**
 * Muestra los valores de las graficas como porcentaje entero, por ejemplo 77.8 como "77%".
 */
public class FormatPorcent implements IValueFormatter {

    @Override
    public String getFormattedValue(float value, Entry entry, int dataSetIndex) {
        return (int) value + "%";
    }
}
