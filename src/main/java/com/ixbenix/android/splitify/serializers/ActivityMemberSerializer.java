/*
 * Gson serializer that writes an ActivityMember as a JSON object with "id", "weight" and a nested
 * "user". The user goes through the serialization context, so any adapter registered for the
 * user's type also applies there.
 */
package com.ixbenix.android.splitify.serializers;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.ixbenix.android.splitify.models.ActivityMember;

import java.lang.reflect.Type;

public class ActivityMemberSerializer implements JsonSerializer<ActivityMember> {
    @Override
    public JsonElement serialize(ActivityMember src, Type typeOfSrc, JsonSerializationContext context) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("id", src.getId());
        jsonObject.addProperty("weight", src.getWeight());
        jsonObject.add("user", context.serialize(src.getUser()));
        return jsonObject;
    }
}
