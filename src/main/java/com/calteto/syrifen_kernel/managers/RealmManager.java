/*
 * Eager singleton whose getAllStations queries every UsersMetadata object in the default Realm;
 * Realm needs a default configuration before that call.
 */
package com.calteto.syrifen_kernel.managers;

import com.calteto.syrifen_kernel.model.apiResponseUsers.UsersMetadata;

import java.util.List;

import io.realm.Realm;

/**
 * Reads the stored stations from the default Realm.
 */
public class RealmManager {

    private static final RealmManager realmManager = new RealmManager();

    public static RealmManager realmManager() {
        return realmManager;
    }

    public List<UsersMetadata> getAllStations() {
        return Realm.getDefaultInstance().where(UsersMetadata.class).findAll();
    }
}
