// Stand-in for Realm's query results: a list of the objects found.
package io.realm;

import java.util.ArrayList;

public class RealmResults<E> extends ArrayList<E> {
}
