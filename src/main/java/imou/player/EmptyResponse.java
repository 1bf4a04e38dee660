package imou.player;

import com.lorreno.opensdk.api.client.BaseResponse;

import org.json.JSONObject;

// Response whose payload is ignored.
public final class EmptyResponse extends BaseResponse {
    /**
     * Nothing is read, so any payload shape is accepted.
     */
    @Override
    public final void parseData(JSONObject data) {}
}
