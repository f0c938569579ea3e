/*
 * Status-data task whose client, int and flag are all fixed at construction; a passes the int and
 * flag to client.a with false between them, and the owner is kept alongside.
 */
package app.games;

import com.google.android.gms.common.api.i_2;
import com.google.android.gms.games.internal.c_2;

class IntFlagRequestWithOwner extends PlayersApi.StatusDataTask {

  final PlayersApi owner;
  final int value;
  final boolean flag;

  IntFlagRequestWithOwner(PlayersApi owner, i_2 client, int value, boolean flag) {
    super(client);

    this.owner = owner;
    this.value = value;
    this.flag = flag;
  }

  @Override
  protected void a(c_2 client) {
    client.a(this, value, false, flag);
  }
}
