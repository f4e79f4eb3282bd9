/*
 * Holds three int counters and a list of IncomeBean entries through plain accessors. Both classes
 * implement Serializable.
 */
package com.lorrizo.chat.data.response;

import java.io.Serializable;
import java.util.List;

public class RecordResponse implements Serializable {

    /**
     * The three counters default to 0 and are never derived from the list, so Count need not equal
     * getIncomelist().size().
     */
    private int Count;
    private int Offset;
    private int Total;
    private List<IncomeBean> Incomelist;

    public int getCount() {
        return Count;
    }

    public void setCount(int Count) {
        this.Count = Count;
    }

    public int getOffset() {
        return Offset;
    }

    public void setOffset(int Offset) {
        this.Offset = Offset;
    }

    public int getTotal() {
        return Total;
    }

    public void setTotal(int Total) {
        this.Total = Total;
    }

    /**
     * Returns the stored list reference as is, or null if setIncomelist was never called.
     */
    public List<IncomeBean> getIncomelist() {
        return Incomelist;
    }

    public void setIncomelist(List<IncomeBean> Incomelist) {
        this.Incomelist = Incomelist;
    }

    public static class IncomeBean implements Serializable {

        private String Datetime;
        /**
         * This field is named Number, so inside IncomeBean a bare Number in an expression refers
         * to this String field, while in type positions it still names java.lang.Number.
         */
        private String Number;
        private String Named;
        private String Explain;
        private String Paystatus;
        private String Title;

        public String getDatetime() {
            return Datetime;
        }

        public void setDatetime(String Datetime) {
            this.Datetime = Datetime;
        }

        public String getNumber() {
            return Number;
        }

        public void setNumber(String Number) {
            this.Number = Number;
        }

        public String getNamed() {
            return Named;
        }

        public void setNamed(String Named) {
            this.Named = Named;
        }

        public String getExplain() {
            return Explain;
        }

        public void setExplain(String Explain) {
            this.Explain = Explain;
        }

        public String getPaystatus() {
            return Paystatus;
        }

        public void setPaystatus(String Paystatus) {
            this.Paystatus = Paystatus;
        }

        public String getTitle() {
            return Title;
        }

        public void setTitle(String Title) {
            this.Title = Title;
        }
    }
}
