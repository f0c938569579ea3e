/*
 * Task with no arguments whose a passes only itself to client.c.
 */
package app.games;

import com.google.android.gms.games.internal.c_2;

class EmptyRequest extends PlayersApi.StatusOnlyTask {

  @Override
  protected void a(c_2 client) {
    client.c(this);
  }
}
