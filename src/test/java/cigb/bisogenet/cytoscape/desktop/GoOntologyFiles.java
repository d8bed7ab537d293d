package cigb.bisogenet.cytoscape.desktop;

import java.io.File;

/** The small OBO file of the tests, and the profile's folder of stored OBO files. */
final class GoOntologyFiles {

    private GoOntologyFiles() {
    }

    static File smallObo() throws Exception {
        // toURI only gives a File when the resource lies in a folder, not inside a jar.
        return new File(GoOntologyFiles.class.getResource("/go_small.obo").toURI());
    }

    /** The profile's GO folder, emptied. */
    static File clearProfile() {
        File dir = new File(System.getProperty("user.home"), ".bisoapp/data/GO");
        File[] files = dir.listFiles();
        // listFiles gives null when the folder does not exist. Only plain files go; the folder
        // itself stays.
        if (files != null)
            for (File file : files)
                file.delete();
        return dir;
    }
}
