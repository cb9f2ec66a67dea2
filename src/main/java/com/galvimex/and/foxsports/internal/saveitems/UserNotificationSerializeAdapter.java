/*
 * Gson adapter that picks the concrete notification subclass in both directions, using the JSON
 * "type" value when reading and the runtime class when writing. It then hands the actual field
 * mapping back to the Gson context for that subclass.
 */
package com.galvimex.and.foxsports.internal.saveitems;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public class UserNotificationSerializeAdapter implements JsonDeserializer<UserNotification>, JsonSerializer<UserNotification> {

    @Override
    public UserNotification deserialize(JsonElement json,
                                            Type type, JsonDeserializationContext context) throws JsonParseException {

        // JSON that is not an object, such as an array or a primitive, yields null instead of a
        // notification.
        if (!json.isJsonObject()) {
            return null;
        }

        final String objectType = json.getAsJsonObject().get("type").getAsString();

        // Only the exact string "video" selects the video class; "story" or any other value falls
        // through to the story class.
        Class typeClass = objectType.equals(UserNotification.VIDEO) ?
                UserNotificationVideo.class : UserNotificationStory.class;

        return context.deserialize(json, typeClass);
    }

    @Override
    public JsonElement serialize(UserNotification src, Type type,
                                 JsonSerializationContext context) {
        if (src == null) {
            return null;
        }

        // A plain UserNotification that is neither subclass is still written with the story class.
        Class typeClass = src instanceof UserNotificationVideo ? UserNotificationVideo.class : UserNotificationStory.class;
        return context.serialize(src, typeClass);
    }
}
