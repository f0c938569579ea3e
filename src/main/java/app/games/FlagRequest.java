/*
 * Task whose a forwards itself and the current flag field to client.f.
 */
package app.games;

import com.google.android.gms.games.internal.c_2;

class FlagRequest extends PlayersApi.StatusFlagTask {

  boolean flag;

  @Override
  protected void a(c_2 client) {
    client.f(this, flag);
  }
}
