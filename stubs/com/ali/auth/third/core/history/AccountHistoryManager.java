// Stand-in for the member SDK's AccountHistoryManager (outside code that no registry may serve here):
// the accounts that signed in here, newest first, kept in the app's preferences.
package com.ali.auth.third.core.history;

import android.content.Context;
import android.content.SharedPreferences;

import com.ali.auth.third.core.context.KernelContext;
import com.ali.auth.third.core.model.HistoryAccount;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AccountHistoryManager {

    private static final AccountHistoryManager INSTANCE = new AccountHistoryManager();
    private List<HistoryAccount> memory = new ArrayList<HistoryAccount>();

    public static AccountHistoryManager getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        Context c = KernelContext.context;
        return c == null ? null : c.getSharedPreferences("member_history_stand_in", Context.MODE_PRIVATE);
    }

    public synchronized List<HistoryAccount> getHistoryAccounts() {
        SharedPreferences p = prefs();
        if (p != null) {
            List<HistoryAccount> stored = new Gson().fromJson(p.getString("accounts", "[]"), new TypeToken<List<HistoryAccount>>() {
            }.getType());
            if (stored != null) memory = stored;
        }
        return new ArrayList<HistoryAccount>(memory);
    }

    public synchronized void putHistoryAccount(HistoryAccount account) {
        List<HistoryAccount> all = getHistoryAccounts();
        remove(all, account);
        all.add(0, account);
        save(all);
    }

    public synchronized void removeHistoryAccount(HistoryAccount account) {
        List<HistoryAccount> all = getHistoryAccounts();
        remove(all, account);
        save(all);
    }

    private static void remove(List<HistoryAccount> all, HistoryAccount account) {
        for (Iterator<HistoryAccount> it = all.iterator(); it.hasNext(); ) {
            HistoryAccount a = it.next();
            if (a.userId != null && account != null && a.userId.equals(account.userId)) it.remove();
        }
    }

    private void save(List<HistoryAccount> all) {
        memory = all;
        SharedPreferences p = prefs();
        if (p != null) p.edit().putString("accounts", new Gson().toJson(all)).apply();
    }
}
