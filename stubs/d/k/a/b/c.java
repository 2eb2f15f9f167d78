// Stand-in for the buy-tracker SDK: listener for identified user info.
package d.k.a.b;

import com.nordelor.libcoolmoney.api.entity.UserInfo;

public interface c {
    void a(UserInfo userInfo);
}
