/*
 * The wallet endpoints that AppApi does not serve: the ID-card check before a withdrawal
 * (app/api/WithdrawApi: api/face_id_verify/{id_card_portrait,id_card_issue,get_token}).
 */
package stubs.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.Map;
import java.util.WeakHashMap;

import stubs.server.StubServer.ApiError;
import stubs.server.StubServer.Call;

final class WalletApi {

    /** The ID-card photos a user uploaded and the face-check tokens handed out. */
    static final class IdCheck {
        byte[] portrait;
        byte[] issue;
        String faceToken;
    }

    /** Per user; a state reset makes new User objects, so old entries just fall away. */
    private static final Map<StubState.User, IdCheck> CHECKS = new WeakHashMap<>();

    private WalletApi() {
    }

    static void register(StubServer s, StubState st) {
        s.route("POST", "api/face_id_verify/id_card_portrait", c -> upload(st, c, true));
        s.route("POST", "api/face_id_verify/id_card_issue", c -> upload(st, c, false));
        s.route("POST", "api/face_id_verify/get_token", c -> st.locked(() -> {
            IdCheck check = check(c.user());
            if (check.portrait == null || check.issue == null) {
                throw new ApiError(4206, "请先上传身份证正反面");
            }
            check.faceToken = "face-" + c.user().id + "-" + Long.toHexString(System.nanoTime());
            return new JsonPrimitive(check.faceToken);
        }));
    }

    /** The ID-card check of a user (tests: was a side uploaded, which face token is current). */
    static IdCheck check(StubState.User u) {
        synchronized (CHECKS) {
            return CHECKS.computeIfAbsent(u, k -> new IdCheck());
        }
    }

    private static JsonElement upload(StubState st, Call c, boolean portrait) {
        return st.locked(() -> {
            StubServer.Part part = c.parts.get("file");
            if (part == null || part.bytes.length == 0) {
                throw new ApiError(422, "图片为空");
            }
            IdCheck check = check(c.user());
            if (portrait) {
                check.portrait = part.bytes;
            } else {
                check.issue = part.bytes;
            }
            JsonObject o = new JsonObject();
            o.addProperty("side", portrait ? "portrait" : "issue");
            o.addProperty("size", part.bytes.length);
            return o;
        });
    }
}
