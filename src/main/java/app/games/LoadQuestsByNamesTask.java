/*
 * Quests-list task built with a null client; a forwards both strings, the flag and the names array
 * to client.a.
 */
package app.games;

import com.google.android.gms.games.internal.c_2;

class LoadQuestsByNamesTask extends QuestsApi.QuestsListTask {

  String first;
  String second;
  boolean flag;
  String[] names;

  @Override
  protected void a(c_2 client) {
    client.a(this, first, second, flag, names);
  }

  protected LoadQuestsByNamesTask() {
    super(null);
  }
}
