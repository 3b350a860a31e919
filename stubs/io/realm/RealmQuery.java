// Stand-in for Realm's query over one stored class.
package io.realm;

import java.util.List;

public class RealmQuery<E extends RealmObject> {

    private final Class<E> clazz;
    private final List<RealmObject> objects;

    RealmQuery(Class<E> clazz, List<RealmObject> objects) {
        this.clazz = clazz;
        this.objects = objects;
    }

    /**
     * A copied snapshot, unlike Realm's live, auto-updating results.
     */
    public RealmResults<E> findAll() {
        RealmResults<E> results = new RealmResults<>();
        for (RealmObject object : objects) {
            results.add(clazz.cast(object));
        }
        return results;
    }
}
