/*
 * Status-data task whose int is fixed at construction; a calls client.a with the fixed string
 * "played_with", the int, true and false, and the owner is kept alongside.
 */
package app.games;

import com.google.android.gms.common.api.i_2;
import com.google.android.gms.games.internal.c_2;

class PlayedWithRequest extends PlayersApi.StatusDataTask {

  final PlayersApi owner;
  final int value;

  PlayedWithRequest(PlayersApi owner, i_2 client, int value) {
    super(client);

    this.owner = owner;
    this.value = value;
  }

  @Override
  protected void a(c_2 client) {
    client.a(this, "played_with", value, true, false);
  }
}
