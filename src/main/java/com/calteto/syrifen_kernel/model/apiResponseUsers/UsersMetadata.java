/*
 * Realm-persisted station record: a String id, which the tests play stations by, plus a link to
 * its Attributes.
 */
package com.calteto.syrifen_kernel.model.apiResponseUsers;

import com.calteto.syrifen_kernel.model.Attributes;

import io.realm.RealmObject;

/**
 * A station as stored in Realm.
 */
public class UsersMetadata extends RealmObject {

    private String id;
    /**
     * A Realm link to another object; null until setAttributes is called.
     */
    private Attributes attributes;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Attributes getAttributes() {
        return attributes;
    }

    public void setAttributes(Attributes attributes) {
        this.attributes = attributes;
    }
}
