/*
 * Reads a status code from an API response body, first from a nested meta object and, when that
 * path fails with a JSONException, from a top-level code field. Any code other than 200 becomes a
 * BaseException numbered 200000 plus the code. A body that neither path can parse as JSON gives
 * BaseException 200001. parse always returns null.
 */
package com.ez.network;

import org.json.JSONException;
import org.json.JSONObject;

public class APIResponse extends BaseResponse{
    public static final int SUSCCEED = 200;
    private static final String META = "meta";
    private static final String CODE = "code";

    public APIResponse(){
    }

    @Override
    public int parseCode(String json) {
        try {
            try {
                JSONObject jsonObject = new JSONObject(json);
                JSONObject meta = jsonObject.optJSONObject(META);
                if (meta == null) {
                    throw new JSONException("meta not exist");
                }
                // optInt yields 0 when code is absent, so a meta object without code fails as
                // 200000.
                int code = meta.optInt(CODE);
                BaseException e;
                if(code!=SUSCCEED){
                    // For example, code 404 becomes error 200404, with meta's message attached
                    // when present.
                    e = new BaseException(200000 + code);
                    if(meta.has("message"))
                        e.msg = meta.getString("message");
                    throw e;
                }
                return code;
            } catch (JSONException ignore) {
                try{
                    return parseSecondCode(json);
                }catch (JSONException ignore2){
                    throw new BaseException(200001);
                }
            }
        } catch (Throwable thrown) {
            // BaseException is passed on without being declared by this override
            throw sneakyThrow(thrown);
        }
    }

    private int parseSecondCode(String json) throws BaseException, JSONException{
        JSONObject jsonObject = new JSONObject(json);
        // Unlike the meta path, no message is attached, and a missing code again reads as 0 and
        // gives error 200000.
        int code = jsonObject.optInt(CODE);
        BaseException e;
        if(code!=SUSCCEED){
            e = new BaseException(200000 + code);
            throw e;
        }
        return code;
    }

    @Override
    public Object parse(String json) throws JSONException {
        return null;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
