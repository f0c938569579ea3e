/*
 * Status-data task whose client and int are fixed at construction; a passes the int to client.a
 * followed by true and false, and the owner is kept alongside.
 */
package app.games;

import com.google.android.gms.common.api.i_2;
import com.google.android.gms.games.internal.c_2;

class IntRequestWithOwner extends PlayersApi.StatusDataTask {

  final PlayersApi owner;
  final int value;

  IntRequestWithOwner(PlayersApi owner, i_2 client, int value) {
    super(client);

    this.owner = owner;
    this.value = value;
  }

  @Override
  protected void a(c_2 client) {
    client.a(this, value, true, false);
  }
}
