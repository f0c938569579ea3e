/*
 * Result built by QuestIdTask.newMilestoneResult that carries only a status: a returns the stored
 * status and b returns null for the quest, whatever that status is.
 */
package app.games;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.quest.Quest;
import com.google.android.gms.games.quest.f_2;

class QuestResult implements f_2.a_2 {

  final QuestsApi.QuestIdTask owner;
  final Status status;

  QuestResult(QuestsApi.QuestIdTask owner, Status status) {
    this.owner = owner;
    this.status = status;
  }


  @Override
  public Status a() {
    return status;
  }

  @Override
  public Quest b() {
    return null;
  }
}
