/*
 * Reads an XML command file from the app's assets using Android's SAX element listeners. It builds
 * tracker classes from the classes section, and command formats plus matcher patterns from the
 * commands section. The listeners share state: currentType and currentModelType are set when a
 * command element starts and are read by the alternative and expression listeners nested inside
 * it. Alternatives look up classes by id, so the classes section has to be parsed before the
 * commands section. After a successful parse, the collected classes go to TrackerClassBLL.insert
 * and the filled StringMatcher is returned.
 */
package br.com.brirerix.android.mobiltracker.common.configuration;

import android.content.Context;
import android.sax.Element;
import android.sax.EndTextElementListener;
import android.sax.RootElement;
import android.sax.StartElementListener;
import android.sax.TextElementListener;
import android.util.Xml;

import br.com.brirerix.android.mobiltracker.common.bll.TrackerClassBLL;
import br.com.brirerix.android.mobiltracker.common.logging.Log;
import br.com.brirerix.android.mobiltracker.common.model.Command;
import br.com.brirerix.android.mobiltracker.common.model.TrackerClass;
import br.com.brirerix.android.mobiltracker.common.model.enumerations.CommandType;
import br.com.brirerix.android.mobiltracker.common.model.enumerations.ModelType;
import br.com.brirerix.android.mobiltracker.common.utils.StringMatcher;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class CommandsParser {
	private Context context = null;
	/**
	 * Set at the start of each command element and each generic expression, and read by the
	 * listeners that fire after it; it keeps its value until the next such start.
	 */
	private CommandType currentType = null;
	/**
	 * Set only when a command element starts; it falls back to ModelType.ALL when the model_type
	 * attribute is absent.
	 */
	private ModelType currentModelType = null;
	/**
	 * Filled by the class listener and searched by id while alternatives are parsed; it is never
	 * cleared, so a second parse on the same instance keeps the first run's classes as well.
	 */
	private List<TrackerClass> trackerClasses;

	public CommandsParser(Context context) {
		trackerClasses = new ArrayList<TrackerClass>();
		this.context = context;
	}

	/**
	 * Linear search that returns the first class with the given id, or null when no class with
	 * that id has been parsed yet.
	 */
	private TrackerClass getTrackerClass(long trackerClassId) {
		for (TrackerClass tc : trackerClasses) {
			if (tc.getId() == trackerClassId)
				return tc;
		}
		return null;
	}

	/**
	 * file is a path inside the app's assets; every failure is logged and then rethrown to the
	 * caller.
	 */
	public StringMatcher parse(String file) throws Exception {
		StringMatcher stringMatcher = new StringMatcher();

		// The anonymous listeners reference the matcher through this final local, as Java requires
		// for captured locals.
		final StringMatcher parseMatcher = stringMatcher;

		InputStream is = null;
		try {
			is = this.context.getAssets().open(file);
			RootElement rootElement = new RootElement("config");
			// With requireChild, the parse fails when the parent element ends without this child;
			// getChild marks an element as optional.
			Element classesElement = rootElement.requireChild("classes");
			Element classElement = classesElement.requireChild("class");

			Element commandsElement = rootElement.requireChild("commands");
			Element commandElement = commandsElement.getChild("command");
			Element alternativesElement = commandElement
					.getChild("alternatives");
			Element alternativeElement = alternativesElement
					.requireChild("alternative");
			Element expressionsElement = commandElement
					.requireChild("expressions");
			Element expressionElement = expressionsElement
					.requireChild("expression");

			Element genericsElement = commandsElement.getChild("generics");
			Element genericsExpressionElement = genericsElement
					.getChild("expression");

			classElement.setStartElementListener(new StartElementListener() {
				public void start(Attributes attributes) {
					TrackerClass trackerClass = new TrackerClass();
					// A missing or non-numeric id makes Long.parseLong throw, which ends the parse
					// through the generic catch below.
					trackerClass.setId(Long.parseLong(attributes
							.getValue("id")));
					trackerClass.setName(attributes.getValue("name"));
					trackerClass.setDateFormat(attributes
							.getValue("date_format"));
					trackerClasses.add(trackerClass);
				}
			});

			commandElement.setStartElementListener(new StartElementListener() {
				public void start(Attributes attributes) {
					int commandType = Integer.parseInt(attributes
							.getValue("type"));
					currentType = CommandType.getCommandType(commandType);
					String modelType = attributes.getValue("model_type");
					if (modelType != null) {
						int mt = Integer.parseInt(modelType);
						currentModelType = ModelType.getModelType(mt);
					} else {
						currentModelType = ModelType.ALL;
					}
				}
			});

			alternativeElement
					.setTextElementListener(new TextElementListener() {
						// Holds the commands created at the start of the current alternative, so
						// end can give each of them the element's text.
						List<Command> cmds = null;

						public void start(Attributes attributes) {
							cmds = new ArrayList<Command>();
							String classes = attributes.getValue("classes");
							// Each comma-separated id yields one Command tied to that class, e.g.
							// classes="1,6" gives two commands; entries must be bare numbers,
							// because Long.parseLong rejects " 6".
							String[] arrayClasses = classes.split(",");
							for (String cl : arrayClasses) {
								long tc = Long.parseLong(cl);
								TrackerClass trackerClass = getTrackerClass(tc);
								Command command = new Command();
								command.setType(currentType);
								command.setModelType(currentModelType);
								command.setTrackerClass(trackerClass);
								trackerClass.addCommand(command);
								cmds.add(command);
							}
						}

						public void end(String string) {
							for (Command c : cmds) {
								// The alternative's text becomes the format of every command
								// created at start, and unlike expression bodies it is not
								// trimmed.
								c.setFormat(string);
								Log.d("COMMAND: ", "class: "
										+ c.getTrackerClass().getId()
										+ " comando - " + c.getFormat());
							}
						}
					});

			expressionElement
					.setEndTextElementListener(new EndTextElementListener() {
						public void end(String body) {
							// Trimming removes the XML indentation and line breaks around the
							// body, so they do not become part of the pattern.
							String pattern = body.trim();
							Log.d("COMMAND: ", "expressão: pattern - "
									+ pattern + " comando - "
									+ currentType.toString());
							// The pattern is mapped to the code of the enclosing command's type,
							// which the command start listener has already set.
							parseMatcher.addPattern(pattern,
									currentType.getCode());
						}
					});

			genericsExpressionElement
					.setTextElementListener(new TextElementListener() {
						public void start(Attributes attributes) {
							// Generic expressions carry their own type attribute, which overwrites
							// currentType for this pattern.
							int commandType = Integer.parseInt(attributes
									.getValue("type"));
							currentType = CommandType.getCommandType(commandType);
						}

						public void end(String body) {
							String pattern = body.trim();
							Log.d("COMMAND: ",
									"Adicionando expressão genérica: pattern - "
											+ pattern + " comando - "
											+ currentType.toString());
							parseMatcher.addPattern(pattern,
									currentType.getCode());
						}
					});

			// Runs the listeners synchronously, in document order, on the calling thread.
			Xml.parse(is, Xml.Encoding.UTF_8, rootElement.getContentHandler());
			// Reached only when the parse succeeds, so nothing is inserted from a malformed file.
			TrackerClassBLL.insert(context, trackerClasses);
		} catch (SAXException invalidEx) {
			Log.e("COMMAND: ", "Arquivo de comandos inválido.", invalidEx);
			throw invalidEx;
		} catch (Exception ex) {
			Log.e("COMMAND: ", "Erro ao ler o arquivo de comandos.", ex);
			throw ex;
		} finally {
			if (is != null) {
				is.close();
			}
		}
		return stringMatcher;
	}
}
