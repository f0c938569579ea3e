/*
 * Implements the quest interface f_2 on top of an i_2 client. Calls that return an Intent or
 * nothing get the games client from com.google.android.gms.games.c_2.a and call it at once. Calls
 * that return a j_2 instead wrap their arguments in a task, which goes to client.a for quest lists
 * or client.b for single quests. Each of the three nested task families overrides b(Status) to
 * build its own result type holding just that status.
 */
package app.games;

import android.content.Intent;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.i_2;
import com.google.android.gms.common.api.j_2;
import com.google.android.gms.common.api.l_2;
import com.google.android.gms.common.api.y_2;
import com.google.android.gms.games.quest.e_2;
import com.google.android.gms.games.quest.f_2;

public final class QuestsApi implements f_2 {

  @Override
  public Intent a(i_2 client, int[] questSelectors) {
    com.google.android.gms.games.internal.c_2 gamesClient = com.google.android.gms.games.c_2.a(client);
    return gamesClient.a(questSelectors);
  }

  @Override
  public j_2<f_2.c_2> a(i_2 client, boolean forceReload, String... questIds) {
    // The varargs questIds arrive as an array, so a call with no ids hands the task a zero-length
    // array.
    return client.a(new LoadQuestsTask(this, client, forceReload, questIds));
  }

  @Override
  public j_2<f_2.c_2> a(i_2 client, int[] questSelector, int sortOrder, boolean forceReload) {
    // Arguments reach the task in declaration order, so the selector array is stored as given and
    // not copied.
    return client.a(
        new LoadQuestsForStatesTask(this, client, questSelector, sortOrder, forceReload));
  }

  @Override
  public j_2<f_2.a_2> b(i_2 client, String questId) {
    // Single-quest loads are handed to client.b, whereas both list loads above go to client.a.
    return client.b(new LoadQuestByIdTask(this, client, questId));
  }

  @Override
  public void c(i_2 client, String eventId) {
    com.google.android.gms.games.internal.c_2 gamesClient = com.google.android.gms.games.c_2.a(client);
    // The event id goes straight to the games client, with no task or result object.
    gamesClient.c(eventId);
  }

  @Override
  public Intent a(i_2 client, String questId) {
    com.google.android.gms.games.internal.c_2 gamesClient = com.google.android.gms.games.c_2.a(client);
    return gamesClient.b(questId);
  }

  @Override
  public j_2<f_2.b_2> a(i_2 client, String questId, String milestoneId) {
    return client.b(new LoadQuestTask(this, client, questId, milestoneId));
  }

  @Override
  public void a(i_2 client, e_2 listener) {
    // The listener is first turned into a y_2 holder by client.a, and that holder is what the
    // games client receives.
    y_2 listenerHolder = client.a(listener);
    com.google.android.gms.games.internal.c_2 gamesClient = com.google.android.gms.games.c_2.a(client);
    gamesClient.c(listenerHolder);
  }

  @Override
  public void a(i_2 client) {
    com.google.android.gms.games.internal.c_2 gamesClient = com.google.android.gms.games.c_2.a(client);
    gamesClient.p();
  }


  /**
   * Task family for quest-and-milestone calls: b(Status) builds a MilestoneResult through
   * newQuestResult, whose milestone and quest are null.
   */
  abstract static class QuestTask extends com.google.android.gms.games.c_2.a_2 {

    QuestTask(i_2 client) {
      super(client);
    }

    @Override
    public l_2 b(Status status) {
      return newQuestResult(status);
    }

    public f_2.b_2 newQuestResult(final Status status) {
      return new MilestoneResult(this, status);
    }
  }

  /**
   * Task family for quest lists: b(Status) builds a QuestsResult, whose buffer is an empty
   * DataHolder made from status.i().
   */
  abstract static class QuestsListTask extends com.google.android.gms.games.c_2.a_2 {

    QuestsListTask(i_2 client) {
      super(client);
    }

    @Override
    public l_2 b(Status status) {
      return newQuestsResult(status);
    }

    public f_2.c_2 newQuestsResult(final Status status) {
      return new QuestsResult(this, status);
    }
  }

  /**
   * Task family for single-quest loads by id: b(Status) builds a QuestResult through
   * newMilestoneResult, whose quest is null.
   */
  abstract static class QuestIdTask extends com.google.android.gms.games.c_2.a_2 {

    QuestIdTask(i_2 client) {
      super(client);
    }

    @Override
    public l_2 b(Status status) {
      return newMilestoneResult(status);
    }

    public f_2.a_2 newMilestoneResult(final Status status) {
      return new QuestResult(this, status);
    }
  }

}
