/*
 * Part of the backend stand-in (see Backend): uploads of images, videos and audios (multipart,
 * signed over client_id, nonce and timestamp as the app's upload signature is), of avatars
 * (signed like every other call, for the logged-in user) and the upload ids that an upload may be
 * checked against. A file is kept in memory and served back under the Upload host's
 * static/upload/; the reply is its url. Audios are a user's: they need a login.
 */
package backend;

import com.google.gson.JsonObject;

import java.util.Map;
import java.util.UUID;

class UploadEndpoints {

    static void register(final Backend backend) {
        backend.on("POST", "app", "api/v4/file/get-upload-id", false, call -> {
            JsonObject id = new JsonObject();
            id.addProperty("upload_id", UUID.randomUUID().toString());
            backend.state.getAsJsonArray("upload_ids").add(id.get("upload_id"));
            return id;
        });
        for (String media : new String[]{"v4/images", "v4/videos", "v4/audios"}) {
            backend.onOwnSignature("POST", "upload", media, media.equals("v4/audios"), call -> {
                String signed = "client_id=" + call.need("client_id") + "&nonce=" + call.need("nonce") + "&timestamp=" + call.need("timestamp");
                if (!Backend.digest("SHA-256", signed).equals(call.params.get("signature"))) {
                    throw new Backend.Reply(Backend.BAD_SIGNATURE, "签名错误");
                }
                if ("1".equals(call.params.get("is_check"))
                        && !backend.state.getAsJsonArray("upload_ids").remove(Backend.GSON.toJsonTree(call.need("upload_id")))) {
                    throw new Backend.Reply(400, "upload_id 无效");
                }
                return store(backend, call);
            });
        }
        backend.on("POST", "upload", "v4/avatars", true, call -> {
            JsonObject file = store(backend, call);
            call.user().add("avatar", file.get("url"));
            return file;
        });
    }

    /** Keeps the call's file under static/upload/ (numbered, with its own extension); {url}. */
    private static JsonObject store(Backend backend, Call call) throws Backend.Reply {
        if (call.files.isEmpty()) {
            throw new Backend.Reply(400, "缺少文件");
        }
        Map.Entry<String, byte[]> file = call.files.entrySet().iterator().next();
        return keep(backend, file.getKey().substring(file.getKey().lastIndexOf('.')), file.getValue());
    }

    /** Keeps a file under static/upload/ (numbered, with this extension), to be served back; {url}. */
    static JsonObject keep(Backend backend, String extension, byte[] bytes) {
        String path = "static/upload/" + (backend.uploads.size() + 1) + extension;
        backend.uploads.put(path, bytes);
        JsonObject result = new JsonObject();
        result.addProperty("url", backend.settings.getProperty("Upload") + path);
        return result;
    }
}
