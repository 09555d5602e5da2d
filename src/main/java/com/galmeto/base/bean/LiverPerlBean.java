/*
 * Wraps a result code and message around a DataBean that holds one shell value.
 */
package com.galmeto.base.bean;

/**
 * Unwrapped answer of an anchor's pearl (shell) total.
 */
public class LiverPerlBean {
    private int code;
    private String message;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * shell is text, not a number; a value such as "12.5" needs Double.parseDouble before any
         * arithmetic, since Integer.parseInt would throw on it.
         */
        private String shell;

        public String getShell() {
            return shell;
        }

        public void setShell(String shell) {
            this.shell = shell;
        }
    }
}
