/*
 * Checks how models and tracker classes are persisted and read back. Models are stored by id
 * through ModelBLL. Tracker classes go in with their commands through TrackerClassBLL.insert, and
 * getTrackerClass returns only the commands that apply to the model type asked for. Invalid
 * batches must throw InvalidParameterException, and the class stored earlier stays readable
 * afterwards.
 */
package br.com.brirerix.android.mobiltracker.common.bll;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import br.com.brirerix.android.mobiltracker.common.AppTestCase;
import br.com.brirerix.android.mobiltracker.common.model.Command;
import br.com.brirerix.android.mobiltracker.common.model.Model;
import br.com.brirerix.android.mobiltracker.common.model.TrackerClass;
import br.com.brirerix.android.mobiltracker.common.model.enumerations.CommandType;
import br.com.brirerix.android.mobiltracker.common.model.enumerations.ModelType;

import java.security.InvalidParameterException;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

public class TrackerClassBLLTest extends AppTestCase {

    /** Class 1 with a check command for vehicles only. */
    static TrackerClass trackerClass() {
        TrackerClass trackerClass = new TrackerClass();
        trackerClass.setId(1);
        trackerClass.setName("tk");
        trackerClass.setDateFormat("dd/MM/yy HH:mm");
        // The command points back to its class and is also added to it, which is how the class and
        // its command are inserted together; its format has a positional placeholder.
        Command command = new Command();
        command.setType(CommandType.CHECK_REQUEST);
        command.setModelType(ModelType.VEHICULAR);
        command.setFormat("check%1$s");
        command.setTrackerClass(trackerClass);
        trackerClass.addCommand(command);
        return trackerClass;
    }

    @Test
    public void modelsAreSavedAndRead() throws Exception {
        Model model = new Model();
        model.setId(5);
        model.setName("GT06");
        model.setType(ModelType.PERSONAL);
        ModelBLL.saveAll(context(), Collections.singletonList(model));

        // Lookup by id returns the stored name and type; an id never saved, 6 here, gives null.
        Model stored = ModelBLL.get(context(), 5);
        assertEquals("GT06", stored.getName());
        assertEquals(ModelType.PERSONAL, stored.getType());
        assertNull(ModelBLL.get(context(), 6));
    }

    @Test
    public void commandsAreReturnedOnlyForTheModelTypesTheirMaskCovers() throws Exception {
        TrackerClassBLL.insert(context(), Collections.singletonList(trackerClass()));

        TrackerClass vehicular = TrackerClassBLL.getTrackerClass(context(), 1, ModelType.VEHICULAR);
        assertEquals("tk", vehicular.getName());
        assertEquals("dd/MM/yy HH:mm", vehicular.getDateFormat());
        assertEquals("check%1$s", vehicular.getCommand(CommandType.CHECK_REQUEST).getFormat());

        // Class 1 is still found for a handheld model, but its check command is left out because
        // it was stored for vehicles only; an unknown class id gives null.
        TrackerClass handheld = TrackerClassBLL.getTrackerClass(context(), 1, ModelType.HANDHELD);
        assertNotNull(handheld);
        assertNull(handheld.getCommand(CommandType.CHECK_REQUEST));
        assertNull(TrackerClassBLL.getTrackerClass(context(), 2, ModelType.VEHICULAR));
    }

    @Test
    public void invalidClassesAreRejectedBeforeAnythingIsStored() throws Exception {
        TrackerClassBLL.insert(context(), Collections.singletonList(trackerClass()));
        TrackerClass unnamed = new TrackerClass();
        unnamed.setId(2);
        TrackerClass withBadCommand = trackerClass();
        withBadCommand.setId(3);
        withBadCommand.addCommand(new Command());

        // Four bad inputs: null, an empty list, a valid class beside one with no name, and a class
        // carrying a command with no fields set; each must throw InvalidParameterException.
        for (Object bad : new Object[] {null, Collections.emptyList(), Arrays.asList(trackerClass(), unnamed),
                Collections.singletonList(withBadCommand)}) {
            try {
                // The unchecked cast lets one loop feed null and the typed lists to insert.
                TrackerClassBLL.insert(context(), (java.util.List<TrackerClass>) bad);
                fail();
            } catch (InvalidParameterException expected) {
            }
        }
        // Class 1 from the first insert is still readable after every rejected call.
        assertNotNull(TrackerClassBLL.getTrackerClass(context(), 1, ModelType.VEHICULAR));
    }
}
