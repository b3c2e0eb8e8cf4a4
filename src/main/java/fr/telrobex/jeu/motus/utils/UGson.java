package fr.telrobex.jeu.motus.utils;

import com.google.gson.Gson;

/**
 * A plain Gson: fields bind by @SerializedName or name, with or without @Expose. Malformed JSON
 * throws JsonSyntaxException, which the callers catch.
 */
public class UGson {

    public static <T> T jsonToObject(String json, Class<T> clazz) {
        return new Gson().fromJson(json, clazz);
    }
}
