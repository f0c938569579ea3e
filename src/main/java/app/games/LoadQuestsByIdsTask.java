/*
 * Quests-list task built with a null client; a forwards both strings, the states array, value and
 * flag to client.a in that order.
 */
package app.games;

import com.google.android.gms.games.internal.c_2;

class LoadQuestsByIdsTask extends QuestsApi.QuestsListTask {

  String first;
  String second;
  int[] states;
  int value;
  boolean flag;

  @Override
  protected void a(c_2 client) {
    client.a(this, first, second, states, value, flag);
  }

  protected LoadQuestsByIdsTask() {
    super(null);
  }
}
