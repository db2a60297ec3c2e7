/*
 * Wraps one java.util.Date and converts it to and from calendar fields and compact digit strings,
 * reading every field in the JVM default time zone through Calendar. Constructors build the
 * instant from now, from fields with a zero-based month, from a 14- or 18-character string, or
 * from month-day and time strings whose year is inferred. toStringReverse and toStringReverseZone
 * produce the two layouts the single-String constructor parses. The diff methods subtract the
 * argument from this instance, so a later instance gives a positive result.
 */
package com.wellaro.gtheca.utilities;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class Data {

    /**
     * The Date(Date) constructor stores the caller's object and getData returns this same object,
     * so the in-place changes made by addMinutes and addSeconds are seen by every holder of it.
     */
    Date data;

    public Data() {
        data = new Date();
    }

    public Data(int dia, int mes, int ano) {
        Calendar cal = Calendar.getInstance();
        // The Calendar starts at the current moment, and this set call leaves seconds and
        // milliseconds untouched, so the result is 23:59 with the current second and millisecond;
        // mes is zero-based, 0 for January.
        cal.set(ano, mes, dia, 23, 59);
        data = cal.getTime();
    }

    public Data(int dia, int mes, int ano, int hora, int minuto, int segundo) {
        Calendar cal = Calendar.getInstance();
        // Milliseconds come from the current moment, and the lenient Calendar rolls over
        // out-of-range fields, so day 32 of month 0 becomes the first of the next month.
        cal.set(ano, mes, dia, hora, minuto, segundo);
        data = cal.getTime();
    }

    public Data(Date data) {
        this.data = data;
    }

    public Data(String dataHora) throws Exception {
        int ano = 0;
        int mes = 0;
        int dia = 0;
        int hora = 0;
        int min = 0;
        int seg = 0;

        // Two layouts are accepted: 14 characters yyyyMMddHHmmss, or 18 characters where positions
        // 8 to 11 are skipped, matching the four-space gap of toStringReverseZone. Any other
        // length throws, and "01" to "12" become months 0 to 11.
        if (dataHora.length() == 18) {
            ano = Integer.parseInt(dataHora.substring(0, 4));
            mes = Integer.parseInt(dataHora.substring(4, 6)) - 1;
            dia = Integer.parseInt(dataHora.substring(6, 8));
            hora = Integer.parseInt(dataHora.substring(12, 14));
            min = Integer.parseInt(dataHora.substring(14, 16));
            seg = Integer.parseInt(dataHora.substring(16, 18));
        } else {
            if (dataHora.length() == 14) {
                ano = Integer.parseInt(dataHora.substring(0, 4));
                mes = Integer.parseInt(dataHora.substring(4, 6)) - 1;
                dia = Integer.parseInt(dataHora.substring(6, 8));
                hora = Integer.parseInt(dataHora.substring(8, 10));
                min = Integer.parseInt(dataHora.substring(10, 12));
                seg = Integer.parseInt(dataHora.substring(12, 14));
            } else {
                throw new Exception("Data hora inválida");
            }
        }

        // Day is checked only against 31, whatever the month. Hour 24 passes and rolls into 00 of
        // the next day. Non-digit text has already failed in Integer.parseInt with
        // NumberFormatException.
        if (ano < 2000 || ano > 3000
                || mes < 0 || mes > 11
                || dia < 1 || dia > 31
                || hora > 24
                || min > 59
                || seg > 59) {
            throw new Exception("Data hora inválida");
        }

        Calendar cal = Calendar.getInstance();
        cal.set(ano, mes, dia, hora, min, seg);
        data = cal.getTime();
    }

    /**
     * data is MMdd and hora is HHmmss, with no year. The year is picked from the previous, current
     * and next year, whichever puts the moment closest to now. For example, late in December an
     * early-January value resolves to next year.
     */
    public Data(String data, String hora) {
        int ano;
        int mes = Integer.parseInt(data.substring(0, 2)) - 1;
        int dia = Integer.parseInt(data.substring(2, 4));
        int hh = Integer.parseInt(hora.substring(0, 2));
        int mm = Integer.parseInt(hora.substring(2, 4));
        int ss = Integer.parseInt(hora.substring(4, 6));

        Data dataAtual = new Data();
        Data dataParamNoAno = new Data(dia, mes, dataAtual.getAno(), hh, mm, ss);
        if (dataParamNoAno.getData().getTime() < dataAtual.getData().getTime()) {
            // se dataParamNoAno < dataAtual verifica se dataParam + 1 ano está mais próxima que dataAtual
            Data dataParamAnoProx = new Data(dia, mes, dataAtual.getAno() + 1, hh, mm, ss);

            // The current-year candidate is before now and next year's is after it, so both
            // differences are positive; a tie picks next year.
            int difAno = dataAtual.diffSeconds(dataParamNoAno.getData());
            int difAnoQueVem = dataParamAnoProx.diffSeconds(dataAtual.getData());

            if (difAno < difAnoQueVem) { // dataParamNoAno é menor que o ano que vem. Portanto ainda pode vencer hoje
                ano = dataAtual.getAno();
            } else { // o ano que vem está mais perto
                ano = dataParamAnoProx.getAno();
            }
        } else {
            // se dataParamNoAno > dataAtual verifica se dataParam - 1 ano está mais próxima que dataAtual
            Data dataParamAnoAnt = new Data(dia, mes, dataAtual.getAno() - 1, hh, mm, ss);

            // This candidate is at or after now, so it is weighed against last year's; a tie keeps
            // the current year.
            int difAnoAnterior = dataAtual.diffSeconds(dataParamAnoAnt.getData());
            int difAno = dataParamNoAno.diffSeconds(dataAtual.getData());

            if (difAnoAnterior < difAno) { // o ano anterior está mais perto
                ano = dataParamAnoAnt.getAno();
            } else { // o ano atual está mais perto
                ano = dataAtual.getAno();
            }
        }

        Calendar cal = Calendar.getInstance();
        cal.set(ano, mes, dia, hh, mm, ss);
        this.data = cal.getTime();
    }

    public Date getData() {
        return data;
    }

    public Integer getAno() {
        Calendar cal = Calendar.getInstance();
        cal.setTime(data);
        return cal.get(Calendar.YEAR);
    }

    public Integer getMes() {
        Calendar cal = Calendar.getInstance();
        cal.setTime(data);
        // Returns 1 to 12, unlike the zero-based month the constructors take, so feeding getMes
        // straight back into a constructor shifts the month by one.
        return cal.get(Calendar.MONTH) + 1;
    }

    public Integer getDia() {
        Calendar cal = Calendar.getInstance();
        cal.setTime(data);
        return cal.get(Calendar.DATE);
    }

    public Integer getHora() {
        Calendar cal = Calendar.getInstance();
        cal.setTime(data);
        return cal.get(Calendar.HOUR_OF_DAY);
    }

    public Integer getMinuto() {
        Calendar cal = Calendar.getInstance();
        cal.setTime(data);
        return cal.get(Calendar.MINUTE);
    }

    public Integer getSegundo() {
        Calendar cal = Calendar.getInstance();
        cal.setTime(data);
        return cal.get(Calendar.SECOND);
    }

    public Integer getMinutosFromMeiaNoite() {
        // Example: 14:30 gives 14 * 60 + 30 = 870; seconds are ignored.
        return getHora() * 60 + getMinuto();
    }

    public Date setData(Date pData) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(data);

        Calendar calPar = Calendar.getInstance();
        calPar.setTime(pData);

        // Only year, month and day are replaced; this instance's time of day and milliseconds
        // stay.
        cal.set(calPar.get(Calendar.YEAR), calPar.get(Calendar.MONTH), calPar.get(Calendar.DATE));

        data = cal.getTime();
        return data;
    }

    public Date setHora(Date pData) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(data);

        Calendar calPar = Calendar.getInstance();
        calPar.setTime(pData);

        // Milliseconds of this instance are kept here, unlike the Integer overload, which zeroes
        // them.
        cal.set(Calendar.HOUR_OF_DAY, calPar.get(Calendar.HOUR_OF_DAY));
        cal.set(Calendar.MINUTE, calPar.get(Calendar.MINUTE));
        cal.set(Calendar.SECOND, calPar.get(Calendar.SECOND));

        data = cal.getTime();
        return data;
    }

    public Date setHora(Integer hora, Integer minuto, Integer segundo) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(data);

        cal.set(Calendar.HOUR_OF_DAY, hora);
        cal.set(Calendar.MINUTE, minuto);
        cal.set(Calendar.SECOND, segundo);
        cal.set(Calendar.MILLISECOND, 0);

        data = cal.getTime();
        return data;
    }

    public Date addDays(Integer days) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(data);

        cal.add(Calendar.DATE, days);

        data = cal.getTime();
        return data;
    }

    public Date addMinutes(Integer minutes) {

        // Plain millisecond arithmetic, so across a daylight-saving change the wall-clock time
        // shifts by the offset. The 60000L literal makes the product a long, and the held Date is
        // changed in place.
        data.setTime(data.getTime() + minutes * 60000L);
        return data;
    }

    public Date addSeconds(Integer seconds) {
        data.setTime(data.getTime() + seconds * 1000L);
        return data;
    }

    public Integer diffDays(Date dataSubtrair) {
        Calendar calInst = Calendar.getInstance();
        calInst.setTime(data);
        // Both sides are cut to midnight of their day, so only calendar days count: 00:10 against
        // 23:50 of the previous day gives 1. Rounding the division absorbs 23- and 25-hour
        // daylight-saving days.
        Calendar calInstGrego = new GregorianCalendar(calInst.get(Calendar.YEAR),
                calInst.get(Calendar.MONTH), calInst.get(Calendar.DATE));

        Calendar calSub = Calendar.getInstance();
        calSub.setTime(dataSubtrair);
        Calendar calSubGrego = new GregorianCalendar(calSub.get(Calendar.YEAR),
                calSub.get(Calendar.MONTH), calSub.get(Calendar.DATE));

        double dif = calInstGrego.getTimeInMillis() - calSubGrego.getTimeInMillis();
        long diffDays = Math.round(dif / (24 * 60 * 60 * 1000f));

        return (int) diffDays;
    }

    public Integer diffMinutes(Date dataSubtrair) {
        Calendar calInst = Calendar.getInstance();
        calInst.setTime(data);
        Calendar calInstGrego = new GregorianCalendar(calInst.get(Calendar.YEAR),
                calInst.get(Calendar.MONTH), calInst.get(Calendar.DATE),
                calInst.get(Calendar.HOUR_OF_DAY), calInst.get(Calendar.MINUTE),
                calInst.get(Calendar.SECOND));

        Calendar calSub = Calendar.getInstance();
        calSub.setTime(dataSubtrair);
        Calendar calSubGrego = new GregorianCalendar(calSub.get(Calendar.YEAR),
                calSub.get(Calendar.MONTH), calSub.get(Calendar.DATE),
                calSub.get(Calendar.HOUR_OF_DAY), calSub.get(Calendar.MINUTE),
                calSub.get(Calendar.SECOND));

        double dif = calInstGrego.getTimeInMillis() - calSubGrego.getTimeInMillis();
        // Milliseconds are dropped by rebuilding from fields. Math.round rounds halves up, so +90
        // s gives 2 while -90 s gives -1.
        long diffMins = Math.round(dif / (60 * 1000f));

        return (int) diffMins;
    }

    public Integer diffSeconds(Date dataSubtrair) {
        Calendar calInst = Calendar.getInstance();
        calInst.setTime(data);
        Calendar calInstGrego = new GregorianCalendar(calInst.get(Calendar.YEAR),
                calInst.get(Calendar.MONTH), calInst.get(Calendar.DATE),
                calInst.get(Calendar.HOUR_OF_DAY), calInst.get(Calendar.MINUTE),
                calInst.get(Calendar.SECOND));

        Calendar calSub = Calendar.getInstance();
        calSub.setTime(dataSubtrair);
        Calendar calSubGrego = new GregorianCalendar(calSub.get(Calendar.YEAR),
                calSub.get(Calendar.MONTH), calSub.get(Calendar.DATE),
                calSub.get(Calendar.HOUR_OF_DAY), calSub.get(Calendar.MINUTE),
                calSub.get(Calendar.SECOND));

        double dif = calInstGrego.getTimeInMillis() - calSubGrego.getTimeInMillis();
        // The result is whole seconds, and the int cast limits it to about 68 years either way.
        long diffMins = Math.round(dif / 1000f);

        return (int) diffMins;
    }

    // retorna o dia desta instância com a hora informada, sem alterar a instância
    public Date getTime(int hora, int minuto, int segundo) {
        Calendar calInst = Calendar.getInstance();
        calInst.setTime(data);
        // The GregorianCalendar is built from fields alone, so the result's milliseconds are zero.
        Calendar gregao = new GregorianCalendar(calInst.get(Calendar.YEAR),
                calInst.get(Calendar.MONTH), calInst.get(Calendar.DATE), hora, minuto, segundo);
        return gregao.getTime();
    }

    @Override
    public String toString() {
        // Uses a two-digit year, dd/MM/yy, while the static toString(Date) prints four digits.
        String formatado = String.format("%1$td/%1$tm/%1$ty %1$tH:%1$tM:%1$tS",
                data.getTime());
        return formatado;
    }

    public String toStringReverse() {
        String formatado = String.format("%1$tY%1$tm%1$td%1$tH%1$tM%1$tS",
                data.getTime());
        return formatado;
    }

    public static String toString(Date date) {
        String formatado = String.format("%1$td/%1$tm/%1$tY %1$tH:%1$tM:%1$tS", date);

        return formatado;
    }

    public static String toStringReverse(Date date) {
        String formatado = String.format("%1$tY%1$tm%1$td%1$tH%1$tM%1$tS", date);

        return formatado;
    }

    public static String toStringReverseZone(Date date) {
        // Only this formatter returns null for a null date.
        if (date == null) {
            return null;
        }

        String formatado = String.format("%1$tY%1$tm%1$td    %1$tH%1$tM%1$tS", date);

        return formatado;
    }
}
