/*
 * Supplies the text the app displays as a plain holder of title, author and body, built in one of
 * two ways. getRandomDefaultPassage looks up a row in the static DEFAULT_PASSAGES table and
 * returns at once, with no I/O. getPassageFromFirebaseWithRandomId returns before any data arrives
 * and passes the result to a PassageCallbacks object later, from the database's single-value
 * listener. Both paths end in the same three-argument constructor, and the getters only read back
 * what it stored. The only shared state is the static table, which no code here writes after class
 * load.
 */
package com.ralvetro.iris.models;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

/**
 * A reading passage: title, author and body. Guests get one of the built-in passages; signed-in
 * users get one read from passages/<id> in the database.
 */
public class Passage {

    // Every paragraph starts with this run of tabs; ReadingActivity collapses it on small screens.
    private static final String TABS = "\t\t\t\t\t\t";

    // {title, author, body} for each built-in passage, index 0 to 9.
    private static final String[][] DEFAULT_PASSAGES = {
            {
                    "The Quiet Work of Sleep",
                    "Marion Elwood",
                    TABS + "Every night, most of us close our eyes and drift away for several hours without " +
                            "giving it much thought. Yet sleep is far from an idle state. While the body " +
                            "rests, the brain stays busy, sorting through the events of the day and deciding " +
                            "what is worth keeping.\n\n" +
                    TABS + "Sleep moves in cycles. In the lighter stages, breathing slows and muscles relax. " +
                            "In deeper sleep, the body repairs tissue and builds strength for the coming " +
                            "day. Then comes the dreaming stage, when the eyes dart beneath closed lids and " +
                            "the mind spins its strange and vivid stories. A full night holds several of " +
                            "these cycles, one after another.\n\n" +
                    TABS + "When sleep is cut short, the effects show up quickly. Attention wanders, small " +
                            "tasks feel heavy, and moods become harder to manage. Over weeks and months, poor " +
                            "sleep can wear down health in quieter ways as well. The good news is that " +
                            "simple habits help a great deal. Going to bed at a regular hour, keeping the " +
                            "bedroom dark and cool, and setting screens aside before bed can all make the " +
                            "quiet work of sleep a little easier."
            },
            {
                    "A Short History of the Spoon",
                    "Tobias Renfrew",
                    TABS + "Of all the tools in the kitchen drawer, the spoon may be the oldest. Long before " +
                            "anyone forged a fork or polished a knife for the table, people were scooping up " +
                            "water and porridge with shells, hollow pieces of wood, and curved bits of " +
                            "bone.\n\n" +
                    TABS + "As skills grew, so did the spoon. Craftspeople carved them from horn and ivory, " +
                            "and later cast them in bronze, pewter, and silver. In some places a silver spoon " +
                            "was a treasured gift for a newborn child, a small sign of good fortune for the " +
                            "years ahead. Wealthy households kept matching sets, while ordinary families made " +
                            "do with simple wooden ones that lasted for generations.\n\n" +
                    TABS + "Today spoons come in a surprising range of shapes. There are deep ones for soup, " +
                            "long slender ones for tall glasses, tiny ones for salt, and broad flat ones for " +
                            "serving. Despite all this variety, the basic idea has barely changed. A spoon is " +
                            "still a small bowl on the end of a handle, and it still does the same humble " +
                            "job it did thousands of years ago."
            },
            {
                    "How Bees Find Their Way",
                    "Lena Harcourt",
                    TABS + "A honeybee may fly a long way from its hive in search of flowers, yet it almost " +
                            "always finds its way home. This is no accident. Bees rely on a clever set of " +
                            "tools to keep track of where they are and where they have been.\n\n" +
                    TABS + "One of the most important is the sun. A bee notes the angle between its path and " +
                            "the position of the sun, and it adjusts for the way the sun moves across the " +
                            "sky during the day. Even on cloudy days, bees can often sense patterns in the " +
                            "light that reveal where the sun is hiding. They also remember landmarks such as " +
                            "trees, fences, and patches of bright colour.\n\n" +
                    TABS + "When a forager discovers a rich field of blossoms, it returns to the hive and " +
                            "performs a little dance. The direction of the dance tells the other bees which " +
                            "way to fly, and its length hints at how far they must travel. In this way, a " +
                            "single scout can guide many of its sisters to food, and the whole colony " +
                            "benefits from one small discovery."
            },
            {
                    "The Life of a River",
                    "Owen Calloway",
                    TABS + "Most rivers begin as something very small. A spring bubbling out of a hillside, " +
                            "a patch of melting snow, or a marshy field after heavy rain can all give birth " +
                            "to a thin trickle of water. That trickle joins others, and slowly a stream " +
                            "takes shape.\n\n" +
                    TABS + "As the stream travels downhill, it gathers strength. In the steep upper reaches, " +
                            "the water runs fast and cold, tumbling over rocks and carving narrow valleys. " +
                            "Further along, the land flattens out, and the river grows wide and slow. It " +
                            "begins to wander in broad loops, dropping sand and mud along its banks and " +
                            "building rich soil that farmers have prized for as long as there have been " +
                            "farms.\n\n" +
                    TABS + "At last the river reaches the sea. Here fresh water mixes with salt, and the " +
                            "current spreads out and fades. Many creatures make their homes in these meeting " +
                            "places, from wading birds to tiny crabs. Although every river looks different, " +
                            "each one tells a similar story, a long journey from a quiet beginning to the " +
                            "open water."
            },
            {
                    "Why Bread Rises",
                    "Priya Dunmore",
                    TABS + "A lump of dough left in a warm kitchen will slowly swell until it is nearly twice " +
                            "its original size. To the baker this is a familiar sight, but the process behind " +
                            "it is a small marvel of living chemistry.\n\n" +
                    TABS + "The secret is yeast, a tiny fungus that feeds on the sugars in flour. As the " +
                            "yeast eats, it gives off bubbles of gas. On their own these bubbles would simply " +
                            "escape, but flour also contains proteins that form a stretchy web when the " +
                            "dough is mixed with water and kneaded. This web traps the gas, and the dough " +
                            "puffs up like a balloon.\n\n" +
                    TABS + "Warmth speeds the yeast along, while cold slows it down, which is why some " +
                            "bakers leave their dough in the refrigerator overnight to develop a deeper " +
                            "flavour. When the loaf finally goes into the oven, the heat makes the trapped " +
                            "gas expand one last time before the yeast dies and the web sets firm. The result " +
                            "is a soft crumb full of tiny holes, each one a record of the work the yeast has " +
                            "done."
            },
            {
                    "Lighthouses and Their Keepers",
                    "Samuel Ashby",
                    TABS + "For centuries, sailors approaching a rocky coast at night faced a real danger. " +
                            "Without a clear signal, a ship could run aground long before the crew saw the " +
                            "shore. Lighthouses were built to solve this problem, standing tall on cliffs and " +
                            "islands to warn vessels away from harm.\n\n" +
                    TABS + "Early lighthouses burned wood or coal in open fires at the top of a tower. Later " +
                            "came oil lamps, and eventually powerful lenses that gathered the light into a " +
                            "bright beam visible far out at sea. Each lighthouse was given its own pattern of " +
                            "flashes, so that sailors could tell one from another and work out exactly where " +
                            "they were.\n\n" +
                    TABS + "Keeping the light burning was a demanding job. Keepers climbed the stairs many " +
                            "times a night to trim wicks, polish glass, and wind the machinery that turned " +
                            "the lamp. Many lived with their families in small cottages beside the tower, " +
                            "often far from any town. Today most lighthouses run on their own, but the old " +
                            "towers still stand as reminders of the people who once watched over the sea."
            },
            {
                    "The Hidden Network Beneath the Forest",
                    "Clara Wendell",
                    TABS + "Walk through a forest and you will see trees, ferns, and moss. What you will not " +
                            "see is the vast web of threads running through the soil beneath your feet. " +
                            "These fine strands belong to fungi, and they link the roots of many plants " +
                            "together.\n\n" +
                    TABS + "The partnership works in both directions. The fungal threads reach into tiny " +
                            "spaces that roots cannot, drawing up water and minerals and passing them along " +
                            "to the trees. In return, the trees share some of the sugars they make from " +
                            "sunlight. Neither partner would do nearly as well on its own.\n\n" +
                    TABS + "Some researchers believe the network does even more. Studies suggest that older " +
                            "trees may send nutrients to young seedlings growing in the shade, and that " +
                            "plants under attack from insects may release chemical signals that travel " +
                            "through the threads to their neighbours. There is still much to learn, and " +
                            "scientists continue to debate how far these connections really go. Even so, the " +
                            "picture of a forest as a crowd of separate, competing trees is slowly giving way " +
                            "to something richer, a community bound together underground."
            },
            {
                    "How Clouds Are Made",
                    "Felix Marren",
                    TABS + "On a warm day, the air around us holds a great deal of water in a form we cannot " +
                            "see. This invisible moisture, called water vapour, rises with the warm air as " +
                            "the sun heats the ground and the surface of lakes and seas.\n\n" +
                    TABS + "As the air climbs higher, it cools. Cool air cannot hold as much vapour as warm " +
                            "air, so some of the moisture begins to change back into liquid. It gathers on " +
                            "tiny specks of dust, salt, or smoke floating in the sky, forming droplets far " +
                            "too small to fall. Countless droplets crowded together make up a cloud.\n\n" +
                    TABS + "Clouds take many shapes depending on how the air is moving. Puffy white heaps " +
                            "form when warm air rises quickly in columns. Flat grey sheets spread out when a " +
                            "broad layer of air lifts slowly. High, wispy streaks are made of ice crystals " +
                            "rather than water. When the droplets in a cloud bump into one another and grow " +
                            "heavy enough, they finally fall as rain or snow, and the water begins its long " +
                            "journey all over again."
            },
            {
                    "The Story of Buttons",
                    "Ada Prestwick",
                    TABS + "Buttons seem so ordinary that we rarely notice them, yet they have a long and " +
                            "surprising history. The earliest ones were not used to fasten anything at all. " +
                            "They were small ornaments made of shell, stone, or bone, sewn onto clothing " +
                            "simply for decoration.\n\n" +
                    TABS + "The idea of using a button with a matching slit in the fabric took hold much " +
                            "later. Once it did, tailors could make garments that fit closely to the body, " +
                            "and fashion changed dramatically. Buttons soon became a way to show wealth. Fine " +
                            "coats might carry rows of buttons made from silver, gold, or carved ivory, far " +
                            "more than were needed to keep the coat closed.\n\n" +
                    TABS + "Over time, new methods of manufacturing made buttons cheap and plentiful. They " +
                            "were pressed from metal, moulded from glass, and later made from plastic in " +
                            "every colour imaginable. Collectors now hunt for rare old examples at markets " +
                            "and fairs. The next time you fasten your shirt, it is worth remembering that " +
                            "this little disc has travelled a long road to reach your sleeve."
            },
            {
                    "Why Leaves Change Colour",
                    "Jonah Whitfield",
                    TABS + "Each autumn, forests in many parts of the world burst into shades of yellow, " +
                            "orange, and red. It can look as though the trees are putting on a show, but the " +
                            "change is really part of their preparation for winter.\n\n" +
                    TABS + "During spring and summer, leaves are full of a green pigment that captures " +
                            "sunlight and turns it into food. This green is so strong that it hides other " +
                            "colours that are also present in the leaf. As the days grow shorter and cooler, " +
                            "the tree stops making the green pigment and begins to break it down, saving what " +
                            "it can for the following year. With the green fading away, the hidden yellows " +
                            "and oranges finally show through.\n\n" +
                    TABS + "The reds and purples are a little different. In some trees, sugars trapped in " +
                            "the leaves during bright, chilly days produce new pigments that were not there " +
                            "before. This is why a sunny, crisp autumn often brings the most brilliant " +
                            "displays. Eventually the leaves dry out and fall, leaving the branches bare " +
                            "until spring returns."
            }
    };

    /**
     * Holds the title exactly as given; it is null when a database node has no title child. The
     * constructor is the only place in this class that assigns it, because there is no setter.
     */
    private String mPassageTitle;
    /**
     * May be null for the same reason as the title; for a built-in passage it is the second entry
     * of its table row.
     */
    private String mAuthor;
    /**
     * Holds the whole text as one string. In built-in passages each paragraph begins with TABS and
     * paragraphs are separated by a blank line, so code that splits or reflows the body must
     * handle both markers.
     */
    private String mBody;

    /**
     * Stores the three values without checks, so null or empty strings pass straight through; the
     * database path depends on this because it may supply nulls.
     */
    public Passage(String title, String author, String body) {
        // All three parameters are Strings, so swapping title and author compiles without
        // complaint; callers must keep the title, author, body order that the table rows also
        // follow.
        this.mPassageTitle = title;
        this.mAuthor = author;
        this.mBody = body;
    }

    /**
     * Returns the stored title unchanged; it may be null for a passage read from a node without a
     * title child.
     */
    public String getmPassageTitle() {
        return mPassageTitle;
    }

    /**
     * Returns the stored author, which is null under the same condition as the title.
     */
    public String getmAuthor() {
        return mAuthor;
    }

    /**
     * Returns the body with its leading tab runs and blank-line paragraph breaks intact; nothing
     * here trims or reformats it.
     */
    public String getmBody() {
        return mBody;
    }

    /**
     * index must be 0 to 9.
     */
    public static Passage getRandomDefaultPassage(int index) {
        // Indexes the table directly, so the argument alone decides the result: nothing in this
        // method is random, and the same index always gives the same passage. For example, index 3
        // picks the fourth row, the river passage. An index below 0 or above 9 makes the array
        // access throw ArrayIndexOutOfBoundsException.
        String[] passage = DEFAULT_PASSAGES[index];
        // Builds a new Passage on every call from positions 0, 1 and 2 of the row, which hold
        // title, author and body. Every row holds exactly these three strings, so these accesses
        // cannot go out of bounds. The String objects are shared constants, which causes no
        // trouble because Strings are immutable.
        return new Passage(passage[0], passage[1], passage[2]);
    }


    /************************************************************************************
     * Firebase methods
     ***********************************************************************************/

    public interface PassageCallbacks {
        /**
         * Called once with the built passage when the read completes, even when the node or some
         * of its children are missing. A receiver must therefore check the fields for null instead
         * of treating success as proof that the content exists.
         */
        void onPassageSuccess(Passage passage);
        /**
         * Called instead of onPassageSuccess when the database cancels the read, for example when
         * access to the path is denied; the error object is passed through as received.
         */
        void onPassageError(DatabaseError databaseError);
    }

    /**
     * Reads passages/<id> once. Missing children come back as null fields.
     */
    public static void getPassageFromFirebaseWithRandomId(int id, final PassageCallbacks callbacks) {
        // Builds the path passages/<id> from the int, so id 7 reads passages/7. A single-value
        // listener is removed after it fires once, so each call delivers at most one callback and
        // later changes to the node are never seen. The method returns before any data arrives, so
        // a caller must not read the result right after calling it.
        FirebaseDatabase.getInstance().getReference().child("passages").child(String.valueOf(id))
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    // Runs once the value at the path has been read. A node that does not exist
                    // also arrives here, as an empty snapshot, and does not go to onCancelled.
                    @Override
                    public void onDataChange(DataSnapshot snapshot) {
                        // Reads the three fixed child names title, author and body; any other
                        // children stored under the node are ignored.
                        String title = snapshot.child("title").getValue(String.class);
                        // Each getValue is independent, so a node with only some of the children
                        // gives a Passage where only those fields are set.
                        String author = snapshot.child("author").getValue(String.class);
                        // The body is taken as stored, so tabs or paragraph breaks appear only if
                        // the database text contains them.
                        String body = snapshot.child("body").getValue(String.class);

                        // Calls the receiver directly inside the listener, on the main thread
                        // where the Android database client delivers listener events, so the
                        // callback may update views at once. A null callbacks argument fails here
                        // with a NullPointerException, not at the time the method was called.
                        callbacks.onPassageSuccess(new Passage(title, author, body));
                    }

                    // Reached only when the read is cancelled; onDataChange is then not called for
                    // this request.
                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        // Forwards the error without retrying; a retry is left to the caller,
                        // which can call the method again with the same id.
                        callbacks.onPassageError(databaseError);
                    }
                });
    }
}
