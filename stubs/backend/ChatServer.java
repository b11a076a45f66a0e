/*
 * Part of the backend stand-in (see Backend): the chat socket of the master-show rooms, which the
 * live room (MasterShowLiveActivity) reaches over OkSocket at the config's zhuboxiu_config host and
 * port (the Api host's host name, its port + 10). Frames both ways are a 4-byte big-endian body
 * length, then the body: JSON. The room sends {action, room_id, ...} signed as the HTTP calls are
 * (KeySignature: chat and gift carry the login's token); each answer is {code, message, data}.
 * auth joins the room and, like now, answers the room's counts {views, ups, comments} to the
 * sender; chat {msg, nickname} and gift {msg, image, nickname} go to everyone in the room and into
 * its message history. A gift costs its credit_price out of the user's credit (users seed).
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

class ChatServer {
    private final Backend backend;
    /** Each open connection and the room it joined. */
    private final Map<Socket, String> rooms = new ConcurrentHashMap<>();

    private ChatServer(Backend backend) {
        this.backend = backend;
    }

    /** The chat port: the Api host's port + 10. */
    static int port(Backend backend) {
        return URI.create(backend.settings.getProperty("Api")).getPort() + 10;
    }

    /** Listens on the loopback address at port(backend), one thread per connection. */
    static void start(Backend backend) throws IOException {
        final ServerSocket server = new ServerSocket(port(backend), 50, InetAddress.getLoopbackAddress());
        final ChatServer chat = new ChatServer(backend);
        daemon(() -> {
            try {
                while (true) {
                    Socket socket = server.accept();
                    daemon(() -> chat.serve(socket));
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        });
    }

    private static void daemon(Runnable body) {
        Thread thread = new Thread(body, "chat-stand-in");
        thread.setDaemon(true);
        thread.start();
    }

    /** Answers each frame of one connection until it closes. */
    private void serve(Socket socket) {
        try {
            DataInputStream in = new DataInputStream(socket.getInputStream());
            while (true) {
                byte[] body = new byte[in.readInt()];
                in.readFully(body);
                JsonObject answer = new JsonObject();
                try {
                    JsonObject data = handle(socket, JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject());
                    if (data == null) {
                        continue;
                    }
                    answer.addProperty("code", 0);
                    answer.addProperty("message", "ok");
                    answer.add("data", data);
                } catch (Backend.Reply e) {
                    answer.addProperty("code", e.code);
                    answer.addProperty("message", e.getMessage());
                }
                send(socket, answer);
            }
        } catch (IOException e) {
            rooms.remove(socket);
        }
    }

    /** The counts to answer the sender, or null when the message went to the whole room. */
    private JsonObject handle(Socket socket, JsonObject message) throws Backend.Reply {
        Map<String, String> params = new HashMap<>();
        for (Map.Entry<String, JsonElement> field : message.entrySet()) {
            params.put(field.getKey(), field.getValue().getAsString());
        }
        String action = String.valueOf(params.get("action"));
        Call call = new Call(backend, "CHAT", "chat", action, params, null, "");
        backend.calls.add("CHAT chat/" + action);
        synchronized (backend) {
            call.session = backend.checkToken(call, action.equals("chat") || action.equals("gift"));
            backend.checkSignature(call);
            String roomId = call.need("room_id");
            JsonObject room = LiveEndpoints.room(backend, roomId);
            if (action.equals("auth")) {
                rooms.put(socket, roomId);
            } else if (!roomId.equals(rooms.get(socket))) {
                throw new Backend.Reply(403, "请先进入房间");
            }
            if (action.equals("auth") || action.equals("now")) {
                JsonObject counts = new JsonObject();
                for (String name : new String[]{"views", "ups", "comments"}) {
                    counts.add(name, room.get(name));
                }
                return counts;
            }
            JsonObject user = call.user();
            JsonObject line = new JsonObject();
            line.addProperty("nickname", user.get("nick_name").getAsString());
            if (action.equals("chat")) {
                if (room.get("is_comment").getAsInt() != 1) {
                    throw new Backend.Reply(403, "本房间不能评论");
                }
                line.addProperty("msg", call.need("msg"));
                LiveEndpoints.count(room, "comments");
            } else if (action.equals("gift")) {
                JsonObject prize = LiveEndpoints.prize(backend, "title", call.need("msg"));
                int credit = user.get("credit").getAsInt();
                int price = prize.get("credit_price").getAsInt();
                if (price > credit) {
                    throw new Backend.Reply(400, "您的积分不够");
                }
                user.addProperty("credit", String.valueOf(credit - price));
                line.add("msg", prize.get("title"));
                line.add("image", prize.get("original_img"));
            } else {
                throw new Backend.Reply(400, "未知的 action " + action);
            }
            JsonObject history = new JsonObject();
            history.add("nick_name", line.get("nickname"));
            history.add("content", line.get("msg"));
            history.addProperty("imageUrl", line.has("image") ? line.get("image").getAsString() : "");
            backend.list("zhuboxiu_msgs", roomId).add(history);
            JsonObject answer = new JsonObject();
            answer.addProperty("code", 0);
            answer.addProperty("message", "ok");
            answer.add("data", line);
            for (Map.Entry<Socket, String> member : rooms.entrySet()) {
                if (member.getValue().equals(roomId)) {
                    send(member.getKey(), answer);
                }
            }
            return null;
        }
    }

    /** Writes one frame; a connection that cannot take it is dropped. */
    private void send(Socket socket, JsonObject answer) {
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        try {
            synchronized (socket) {
                DataOutputStream out = new DataOutputStream(socket.getOutputStream());
                out.writeInt(body.length);
                out.write(body);
                out.flush();
            }
        } catch (IOException e) {
            rooms.remove(socket);
        }
    }
}
