/*
 * Plain holder that pairs a block id with month, week and day numbers. The setters apply no range
 * checks, so any int is kept as given.
 */
package mx.com.quarano.playbook.model;

public class Frecuencia {

    private long id_bloque;
    private int mes;
    private int semana;
    private int dia;

    public long getId_bloque() {
        return id_bloque;
    }

    public void setId_bloque(long id_bloque) {
        this.id_bloque = id_bloque;
    }

    public int getMes() {
        return mes;
    }

    public void setMes(int mes) {
        this.mes = mes;
    }

    public int getSemana() {
        return semana;
    }

    public void setSemana(int semana) {
        this.semana = semana;
    }

    public int getDia() {
        return dia;
    }

    public void setDia(int dia) {
        this.dia = dia;
    }
}
