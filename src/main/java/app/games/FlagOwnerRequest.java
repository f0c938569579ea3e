/*
 * Status-data task built around a client and a flag fixed at construction, whose a forwards itself
 * and that flag to client.a; the owner is kept alongside.
 */
package app.games;

import com.google.android.gms.common.api.i_2;
import com.google.android.gms.games.internal.c_2;

class FlagOwnerRequest extends PlayersApi.StatusDataTask {

  final PlayersApi owner;
  final boolean flag;

  FlagOwnerRequest(PlayersApi owner, i_2 client, boolean flag) {
    super(client);

    this.owner = owner;
    this.flag = flag;
  }

  @Override
  protected void a(c_2 client) {
    client.a(this, flag);
  }
}
