package standin;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/** The ids a stand-in server gives the files and folders it serves, kept across moves. */
final class ItemIds {

    private final Map<String, File> items = new HashMap<String, File>();
    private final String prefix;
    private long next = 1;

    ItemIds(File root, String rootId, String prefix) {
        items.put(rootId, root);
        this.prefix = prefix;
    }

    synchronized String id(File file) {
        for (Map.Entry<String, File> item : items.entrySet()) {
            if (item.getValue().equals(file)) {
                return item.getKey();
            }
        }
        String id = prefix + next++;
        items.put(id, file);
        return id;
    }

    synchronized File file(String id) {
        return items.get(id);
    }

    /** A file or folder has moved: it and what it holds keep their ids. */
    synchronized void moved(File from, File to) {
        for (Map.Entry<String, File> item : items.entrySet()) {
            String path = item.getValue().getPath();
            if (path.equals(from.getPath()) || path.startsWith(from.getPath() + File.separator)) {
                item.setValue(new File(to.getPath() + path.substring(from.getPath().length())));
            }
        }
    }
}
