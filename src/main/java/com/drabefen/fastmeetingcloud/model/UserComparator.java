/*
 * Orders users for display. Higher priority comes first, then nicknames that start with a normal
 * character come before those starting with a special one. Ties are broken by comparing lowercase
 * nicknames with a Chinese-locale collator.
 */
package com.drabefen.fastmeetingcloud.model;

import com.drabefen.fastmeetingcloud.util.ValidatorUtil;
import com.drabefen.manager.model.user.BaseUser;

import java.text.CollationKey;
import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

/**
 * 用户比较器
 */
public class UserComparator implements Comparator<BaseUser> {

    private Collator collator;

    public UserComparator() {
        collator = Collator.getInstance(Locale.CHINA);
    }

    @Override
    public int compare(BaseUser lUser, BaseUser rUser) {
        // The subtraction is reversed to sort in descending order. For example, priorities 1
        // (left) and 3 (right) give 3 - 1 = 2 > 0, so the priority-3 user sorts first.
        int result = rUser.getUserPriority() - lUser.getUserPriority();

        if (result == 0) {
            result = compareValidator(lUser, rUser);

            if (result == 0) {
               result = compareCollationKey(lUser,rUser);
            }
        }

        return result;
    }
    private int compareCollationKey(BaseUser lUser,BaseUser rUser){
        // Both names are lowercased before collation, so letter case does not affect the order.
        final CollationKey key = collator.getCollationKey(lUser.getNickName().toLowerCase());
        final CollationKey key2 = collator.getCollationKey(rUser.getNickName().toLowerCase());
        return key.compareTo(key2);
    }
    private int compareValidator(BaseUser lUser,BaseUser rUser){

            // Only the first character of each nickname is tested.
            boolean lhsIsSpecial =
                    ValidatorUtil.isSpecialChar(lUser.getNickName().substring(0, 1));
            boolean rhsIsSpecial =
                    ValidatorUtil.isSpecialChar(rUser.getNickName().substring(0, 1));
            // Names that start with a special character sort after the others. If both or neither
            // start with one, the result is 0 and collation decides.
            if (lhsIsSpecial && !rhsIsSpecial) {
                return 1;
            } else if (!lhsIsSpecial && rhsIsSpecial) {
                return -1;
            }
            return 0;
    }
}
