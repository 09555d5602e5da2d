/*
 * Pairs a numeric response code with a readable message; only code 0 counts as success.
 */
package com.quararen.googlepay.util;

public class IabResult {
    int code;
    String message;

    public IabResult(int response, String message){
        this.code = response;
        // A null or blank message is replaced by IabHelper's description of the code; otherwise
        // that description is appended, e.g. "timeout" becomes "timeout (response:
        // <description>)".
        if(message == null || message.trim().length() == 0)
            this.message = IabHelper.getResponseDesc(this.code);
        else
            this.message = message + " (response: " + IabHelper.getResponseDesc(this.code) + ")";
    }

    public String getMessage(){
        return message;
    }
    public int getResponse(){
        return code;
    }
    public boolean isFailure(){
        return !isSuccess();
    }
    public boolean isSuccess(){
        return code == 0;
    }
    public String toString(){
        return "IabResult: " + getMessage();
    }
}
