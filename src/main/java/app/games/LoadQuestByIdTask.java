/*
 * Quest-id task holding a quest id fixed at construction and passing it with itself to client.h;
 * the inherited b(Status) wraps a status in a QuestResult.
 */
package app.games;

import com.google.android.gms.common.api.i_2;
import com.google.android.gms.games.internal.c_2;

class LoadQuestByIdTask extends QuestsApi.QuestIdTask {

  final QuestsApi owner;
  final String id;

  LoadQuestByIdTask(QuestsApi owner, i_2 client, String id) {
    super(client);

    this.owner = owner;
    this.id = id;
  }

  @Override
  protected void a(c_2 client) {
    client.h(this, id);
  }

}
