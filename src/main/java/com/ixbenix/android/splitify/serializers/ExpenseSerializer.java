/*
 * Gson serializer that writes an Expense as a flat JSON object with only "id", "name" and
 * "value_cents". No other property of the expense appears in the output, and the amount is written
 * as whatever number getValueCents returns.
 */
package com.ixbenix.android.splitify.serializers;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.ixbenix.android.splitify.models.Expense;

import java.lang.reflect.Type;

public class ExpenseSerializer implements JsonSerializer<Expense> {
    @Override
    public JsonElement serialize(Expense src, Type typeOfSrc, JsonSerializationContext context) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("id", src.getId());
        jsonObject.addProperty("name", src.getName());
        jsonObject.addProperty("value_cents", src.getValueCents());
        return jsonObject;
    }
}
