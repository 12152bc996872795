// Stand-in for Anko (not served): starts an activity with the pairs as intent extras.
package org.jetbrains.anko.internals;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;

import java.io.Serializable;

import kotlin.Pair;

public final class AnkoInternals {

    public static void internalStartActivity(Context context, Class<? extends Activity> activity, Pair<String, ?>[] params) {
        Intent intent = new Intent(context, activity);
        for (Pair<String, ?> pair : params) {
            Object value = pair.getSecond();
            String key = pair.getFirst();
            // Float, Double and Short values go in as Serializable extras here, and an unsupported
            // type throws IllegalArgumentException; Anko stores primitive extras for those and
            // throws AnkoException.
            if (value == null) intent.putExtra(key, (Serializable) null);
            else if (value instanceof Integer) intent.putExtra(key, (int) (Integer) value);
            else if (value instanceof Long) intent.putExtra(key, (long) (Long) value);
            else if (value instanceof Boolean) intent.putExtra(key, (boolean) (Boolean) value);
            else if (value instanceof String) intent.putExtra(key, (String) value);
            else if (value instanceof Parcelable) intent.putExtra(key, (Parcelable) value);
            else if (value instanceof Serializable) intent.putExtra(key, (Serializable) value);
            else throw new IllegalArgumentException("Intent extra " + key + " has wrong type " + value.getClass().getName());
        }
        context.startActivity(intent);
    }
}
