/*
 * Generic response envelope holding a message, a status code kept as a string, and a typed payload
 * in Values.
 */
package com.lorrizo.chat.data;

public class BaseEntity<T> {
    private  static  String SUCCESS_CODE = "200";
    private  static  String CACHE_CODE = "304";
    private String Message;
    private String Status;
    private T Values;
    public String getMessage() {
        return Message;
    }
    public String getStatus() {
        return Status;
    }
    public T getValues() {
        return Values;
    }
    /**
     * Status "304" makes isCache true and isSuccess false, "200" does the reverse, and any other
     * value makes both false. A null Status throws NullPointerException in either method.
     */
    public boolean isCache() {
        return getStatus().equals(CACHE_CODE);
    }
    public boolean isSuccess() {
        return getStatus().equals(SUCCESS_CODE);
    }
    public void setMessage(String message) {
        Message = message;
    }
    public void setStatus(String status) {
        Status = status;
    }
    public void setValues(T values) {
        Values = values;
    }
}
