// Stand-in for the Realm database library, which runs only on Android's native code: an in-memory store.
package io.realm;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class Realm {

    public interface Transaction {
        void execute(Realm realm);
    }

    private static RealmConfiguration defaultConfiguration;

    private final RealmConfiguration configuration;

    private Realm(RealmConfiguration configuration) {
        this.configuration = configuration;
    }

    public static void init(Context context) {
        // Nothing to load: the store lives in memory.
    }

    public static void setDefaultConfiguration(RealmConfiguration configuration) {
        defaultConfiguration = configuration;
    }

    public static Realm getDefaultInstance() {
        return new Realm(defaultConfiguration);
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(clazz, objects(clazz));
    }

    public void executeTransaction(Transaction transaction) {
        synchronized (configuration) {
            transaction.execute(this);
        }
    }

    /**
     * Unlike Realm, which throws outside a transaction and updates by primary key, this stub
     * checks neither and adds the object unless an equal one is stored.
     */
    public void insertOrUpdate(RealmObject object) {
        List<RealmObject> objects = objects(object.getClass());
        if (!objects.contains(object)) {
            objects.add(object);
        }
    }

    private List<RealmObject> objects(Class<?> clazz) {
        return configuration.store.computeIfAbsent(clazz, c -> new ArrayList<>());
    }
}
