/*
 * Task whose a forwards itself and the current flag field to client.g.
 */
package app.games;

import com.google.android.gms.games.internal.c_2;

class FlagEventRequest extends PlayersApi.FlagEventTask {

  boolean flag;

  @Override
  protected void a(c_2 client) {
    client.g(this, flag);
  }
}
