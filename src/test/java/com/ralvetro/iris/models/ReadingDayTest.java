/*
 * One test stores five days with updatedAt 100, 300, 200, 99 and 301 and averageWpm 1 to 5, then
 * fetches the range 100 to 300. Both bounds are included and 99 and 301 are left out, with the
 * days in ascending updatedAt order, giving averageWpm 1, 3, 2.
 */
package com.ralvetro.iris.models;

import com.google.firebase.database.DatabaseError;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static com.ralvetro.iris.TestHelpers.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class ReadingDayTest {

    @Test
    public void fetchReturnsDaysWithinInclusiveBoundsInUpdatedAtOrder() {
        String uid = signIn("ranged");
        long[][] days = {{100, 1}, {300, 2}, {200, 3}, {99, 4}, {301, 5}};
        for (long[] day : days) {
            // The third constructor argument becomes averageWpm, which is what identifies each day
            // in the result.
            put("/readingDays/" + uid + "/day" + day[1], new ReadingDay(1.0, 1, (int) day[1], day[0]).toMap());
        }
        final List<Integer> found = new ArrayList<>();
        ReadingDay.fetchReadingDaysWithDateRange(100, 300, new ReadingDay.ReadingDaysFetchedCallbacks() {
            public void onSuccess(ArrayList<ReadingDay> readingDays) {
                for (ReadingDay day : readingDays) {
                    found.add(day.averageWpm);
                }
            }

            public void onError(DatabaseError databaseError) {
                fail();
            }
        });
        idle();
        assertEquals("[1, 3, 2]", found.toString());
    }
}
