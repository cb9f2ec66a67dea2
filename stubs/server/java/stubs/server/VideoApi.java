/*
 * Stand-in server for the app's back end: what the video and audio players ask for besides the
 * videos themselves. Stream tokens (label videoTokenAPI; AkamaiService, read by AkamaiRxParser),
 * SoundCloud tracks (label soundcloudAPI; SoundCloudService, read by
 * ContentRxParser.PARSE_SOUNDCLOUD_TRACK) and the programme each TV channel shows now (label
 * tvGuideAPI; TVGuideService.getTVGuides, read by TVGuideRxParser.PARSE_TV_GUIDE).
 *
 * Tracks come from content.json ("soundcloudTracks"), channels and programmes from tv.json.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

import stubs.server.BackendServer.Reply;
import stubs.server.BackendServer.Request;

import static stubs.server.Store.obj;

final class VideoApi {

    /** The token products of AkamaiService: premium or EPL, live or on demand. */
    private static final List<String> TOKEN_PRODUCTS = Arrays.asList("fspremiumlive", "fspremiumvod", "fsepllive", "fseplvod");
    private static final long TOKEN_MINUTES = 120;
    private static final String TV_DATE = "yyyy-MM-dd'T'HH:mm:ssZ";
    private static final String SOUNDCLOUD_DATE = "yyyy/MM/dd HH:mm:ss Z";

    private VideoApi() {
    }

    static void register(BackendServer server) {
        server.route("GET", "videoTokenAPI", "/akamai-token-api/rest/token/generate/fs/{product}", VideoApi::token);
        server.route("GET", "soundcloudAPI", "/resolve", VideoApi::resolveTrack);
        server.route("GET", "tvGuideAPI", "/granite-api/programmes/nowplaying.json", VideoApi::nowPlaying);
    }

    /** {"akamaiToken": {"hdnea": "exp=..~acl=/*~hmac=.."}}: a token of the product, valid two hours. */
    private static Reply token(Request request) {
        String product = request.param("product");
        if (!TOKEN_PRODUCTS.contains(product)) {
            return Reply.notFound("No token product " + product);
        }
        long expiry = (request.store.now() + TOKEN_MINUTES * 60 * 1000) / 1000;
        String hdnea = "exp=" + expiry + "~acl=/*~hmac=" + Integer.toHexString((product + expiry).hashCode());
        return Reply.json(obj("akamaiToken", obj("hdnea", hdnea)));
    }

    /** The track whose page ("permalink_url") is the url query value, as SoundCloud's resolve gives it. */
    private static Reply resolveTrack(Request request) {
        Store store = request.store;
        JsonObject track = Store.find(store.content().getAsJsonArray("soundcloudTracks"), "permalink", request.query("url", ""));
        if (track == null) {
            return Reply.notFound("No track at " + request.query("url", ""));
        }
        String id = track.get("id").getAsString();
        return Reply.json(obj("kind", "track",
                "id", track.get("id"),
                "title", track.get("title"),
                "description", track.get("description"),
                "duration", track.get("seconds").getAsLong() * 1000,
                "created_at", Store.format(store.publishedAt(track), SOUNDCLOUD_DATE, TimeZone.getTimeZone("UTC")),
                "permalink_url", track.get("permalink"),
                "stream_url", store.getBaseUrl() + "/soundcloudAPI/tracks/" + id + "/stream",
                "artwork_url", store.getBaseUrl() + "/imageAPI/soundcloud/" + id + ".png",
                "waveform_url", store.getBaseUrl() + "/imageAPI/soundcloud/" + id + "-wave.png",
                "user", obj("username", track.get("user"), "permalink_url", track.get("userPage"))));
    }

    /**
     * {"channel-programme": [...]}: for each channel query value, the programme it shows now, in
     * the order asked; a channel with nothing on now is left out.
     */
    private static Reply nowPlaying(Request request) {
        Store store = request.store;
        JsonObject tv = store.tv();
        JsonArray programmes = new JsonArray();
        List<String> channels = request.query.get("channel");
        for (String channelId : channels == null ? Arrays.<String>asList() : channels) {
            JsonObject channel = Store.find(tv.getAsJsonArray("channels"), "id", channelId);
            if (channel == null) {
                continue;
            }
            for (JsonElement element : tv.getAsJsonArray("programmes")) {
                JsonObject programme = element.getAsJsonObject();
                long start = TvGuideApi.start(store, programme);
                long end = start + programme.get("minutes").getAsLong() * 60 * 1000;
                if (programme.get("channel").getAsString().equals(channelId) && start <= store.now() && store.now() < end) {
                    programmes.add(obj("channelId", channel.get("id"),
                            "channelName", channel.get("name"),
                            "programmeTitle", programme.get("title"),
                            "title", programme.get("episode"),
                            "startTime", Store.format(start, TV_DATE, TimeZone.getDefault()),
                            "endTime", Store.format(end, TV_DATE, TimeZone.getDefault()),
                            "live", false));
                }
            }
        }
        return Reply.json(obj("channel-programme", programmes));
    }
}
