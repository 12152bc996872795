/*
 * Holds the current user in memory and mirrors it as Gson JSON under one SharedPreferences key.
 * The field starts null, so loadUser must run before the getters see a stored login.
 */
package chang.pin.jie.support;

import android.content.Context;
import android.content.SharedPreferences;

import chang.pin.jie.App;
import chang.pin.jie.loginAndVip.model.User;

import com.google.gson.Gson;

/**
 * The logged-in user, kept in SharedPreferences across starts.
 */
public final class UserManager {
    private static final UserManager INSTANCE = new UserManager();
    private static final String KEY = "user";
    private User user;

    public static UserManager getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        return App.getContext().getSharedPreferences("user", Context.MODE_PRIVATE);
    }

    public void loadUser() {
        String json = prefs().getString(KEY, null);
        // No stored JSON means logged out.
        user = json == null ? null : new Gson().fromJson(json, User.class);
    }

    public void saveUser(User user) {
        this.user = user;
        // apply writes in the background, while the in-memory user changes at once.
        prefs().edit().putString(KEY, new Gson().toJson(user)).apply();
    }

    public void logout() {
        user = null;
        prefs().edit().remove(KEY).apply();
    }

    public User getUser() {
        return user;
    }

    public boolean isLoggedIn() {
        return user != null;
    }

    public boolean isVip() {
        // Only isVip 1 counts as VIP; a logged-out user is never VIP.
        return user != null && user.getIsVip() == 1;
    }
}
