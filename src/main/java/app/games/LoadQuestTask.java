/*
 * Quest task created by QuestsApi from a quest id and a milestone id, passed in that order to
 * client.b; the inherited b(Status) wraps a status in a MilestoneResult.
 */
package app.games;

import com.google.android.gms.common.api.i_2;
import com.google.android.gms.games.internal.c_2;

class LoadQuestTask extends QuestsApi.QuestTask {

  final QuestsApi owner;
  final String id;
  final String extra;

  LoadQuestTask(QuestsApi owner, i_2 client, String id, String extra) {
    super(client);

    this.owner = owner;
    this.id = id;
    this.extra = extra;
  }

  @Override
  protected void a(c_2 client) {
    client.b(this, id, extra);
  }

}
