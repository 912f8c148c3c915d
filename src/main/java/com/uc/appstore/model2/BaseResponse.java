/*
 * Base class for every response model here. It stores the status code and a context string.
 * setCode accepts only a fixed set of code strings and raises any other as an Exception whose
 * message is the code, rethrown unchecked so it escapes parsers that declare only JSONException.
 */
package com.uc.appstore.model2;

public class BaseResponse {
    private String code;
    private String context;

    public final String getCode() {
        return this.code;
    }

    public final void setCode(String code) {
        try {
            // The field is assigned before the check, so a rejected code stays stored when the
            // exception leaves. A null code makes equals throw NullPointerException, which is
            // rethrown the same way.
            this.code = code;
            // only the known status codes are accepted
            if ((!this.code.equals("200"))
                    && (!this.code.equals("900"))
                    && (!this.code.equals("901"))
                    && (!this.code.equals("902"))
                    && (!this.code.equals("910"))
                    && (!this.code.equals("911"))
                    && (!this.code.equals("912"))
                    && (!this.code.equals("913"))
                    && (!this.code.equals("920"))
                    && (!this.code.equals("921"))
                    && (!this.code.equals("922"))
                    && (!this.code.equals("923"))) {
                // An empty string, which optString returns for a missing code, is not in the set
                // and also ends up here.
                throw new Exception(this.code);
            }
        } catch (Throwable e) {
            // The caught throwable leaves unchanged and unwrapped, even though this method has no
            // throws clause.
            throw sneakyThrow(e);
        }
    }

    public final String getContext() {
        return this.context;
    }

    public String toString() {
        return "BaseResponse [code=" + this.code + ", context=" + this.context
                + "]";
    }

    // Rethrows any throwable, checked or not, without wrapping it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The declared return type is never produced. It exists only so callers can write throw
        // sneakyThrow(e) and satisfy the compiler's flow checks.
        throw (T) thrown;
    }
}
