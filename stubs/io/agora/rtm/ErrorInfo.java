/* Stand-in for the Agora RTM SDK's ErrorInfo (not served here): an error code with its description. */
package io.agora.rtm;

public class ErrorInfo {
    private final int code;
    private final String desc;

    public ErrorInfo(int code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    public ErrorInfo(int code) {
        this(code, "");
    }

    public int getErrorCode() {
        return code;
    }

    public String getErrorDescription() {
        return desc;
    }

    @Override
    public String toString() {
        return "ErrorInfo{code=" + code + ", desc=" + desc + "}";
    }
}
