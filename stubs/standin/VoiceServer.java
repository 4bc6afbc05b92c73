/*
 * Stand-in for the voice server (https://api.voice.example/voice): upload keeps the posted file
 * and answers its URL, named by its content; the URL serves the kept bytes, and an unknown name
 * is not found.
 */
package standin;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class VoiceServer {

    private static final String FILES = "/voice/files/";
    private static final Map<String, byte[]> files = new ConcurrentHashMap<>();

    private VoiceServer() {
    }

    static void register() {
        StandInServer.route("/voice/upload", VoiceServer::upload);
        StandInServer.route(FILES, VoiceServer::download);
    }

    private static StandInServer.Reply upload(StandInServer.Request request) {
        String name = request.param("name");
        if (!"POST".equals(request.method) || name.isEmpty() || request.body.length == 0) {
            return StandInServer.Reply.text(400, "no file");
        }
        String stored = StandInServer.derive(16, name, new String(request.body, java.nio.charset.StandardCharsets.ISO_8859_1))
                + name.substring(Math.max(0, name.lastIndexOf('.')));
        files.put(stored, request.body);
        return StandInServer.Reply.text(200, "https://api.voice.example" + FILES + stored);
    }

    private static StandInServer.Reply download(StandInServer.Request request) {
        byte[] data = files.get(request.path.substring(FILES.length()));
        if (data == null) {
            return StandInServer.Reply.text(404, "not found");
        }
        return new StandInServer.Reply(200, "application/octet-stream", data);
    }
}
