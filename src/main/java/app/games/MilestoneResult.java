/*
 * Result built by QuestTask.newQuestResult that carries only a status: a returns the stored
 * status, while b and c return null for the milestone and the quest whatever that status is.
 */
package app.games;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.quest.Milestone;
import com.google.android.gms.games.quest.Quest;
import com.google.android.gms.games.quest.f_2;

class MilestoneResult implements f_2.b_2 {

  final QuestsApi.QuestTask owner;
  final Status status;

  MilestoneResult(QuestsApi.QuestTask owner, Status status) {
    this.owner = owner;
    this.status = status;
  }


  @Override
  public Status a() {
    return status;
  }

  @Override
  public Milestone b() {
    return null;
  }

  @Override
  public Quest c() {
    return null;
  }
}
