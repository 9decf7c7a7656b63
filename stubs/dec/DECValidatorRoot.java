/*
 * Stand-in for the framework library "dec" that validators plug into; that library can't be had.
 * Only the members that the project calls are here.
 */
package dec;

import java.io.File;
import java.io.IOException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Base of each version's ValidatorImpl. It parses a declaration with the JDK's SAX parser against
 * the tag table and the order table, calls validareStartTag/validareEndTag for each tag, offers
 * the current tag's attribute reads and keeps the errors and warnings.
 */
public abstract class DECValidatorRoot {
	private static final int START = 1 << 16;
	private static final int END = 2 << 16;

	/** Set by each attribute read. */
	public long _integerValue;
	public double _realValue;
	public boolean _attributeOK;

	/** 1: only the values of the root tag are read; the ValidatorImpl turns it to 2 to stop. */
	public int _extractValuesFlag;
	public boolean _writeDB;

	/** The current tag's attributes and the names that a read asked for. */
	public Attributes _attributes;
	public final Set<String> _attributesRead = new HashSet<>();

	public final List<String> _messages = new ArrayList<>();
	public int _errorCount;

	private DECTag[] _tags;
	private final Set<Long> _order = new HashSet<>();
	private int[] _parents;
	private String _namespace;

	protected void init(DECTag[] tags, long[] order, String namespace) {
		_tags = tags;
		_namespace = namespace;
		_parents = new int[tags.length];
		Arrays.fill(_parents, -1);
		for (long pair : order) {
			_order.add(pair);
			int event = (int) (pair >>> 32);
			int previous = (int) pair;
			// A tag starting right after a start is its first child; one ending right after an end, its parent.
			if ((event & START) != 0 && (previous & START) != 0)
				_parents[event & 0xFFFF] = previous & 0xFFFF;
			if ((event & END) != 0 && (previous & END) != 0)
				_parents[previous & 0xFFFF] = event & 0xFFFF;
		}
	}

	/** Each allows one event of the document right after another: start(a) as its first event. */
	public static long start(int a) {
		return pair(START | a, 0);
	}

	public static long startStart(int a, int b) {
		return pair(START | a, START | b);
	}

	public static long startEnd(int a, int b) {
		return pair(START | a, END | b);
	}

	public static long endEnd(int a, int b) {
		return pair(END | a, END | b);
	}

	public static long endStart(int a, int b) {
		return pair(END | a, START | b);
	}

	private static long pair(int event, int previous) {
		return (long) event << 32 | previous;
	}

	public abstract void initializareDocument();

	public abstract void finalizareDocument(Info info);

	public abstract int validareStartTag(int tagId);

	public abstract int validareEndTag(int tagId);

	/** A version that stores declarations gives its database access here. */
	protected DECDbAccessRoot getDbAccess() {
		return null;
	}

	protected void endDeclaratie(int protId) {
	}

	void parse(String file, Info info) {
		initializareDocument();
		// for each open tag, how often each tag has occurred under it
		Deque<int[]> counts = new ArrayDeque<>();
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			factory.setNamespaceAware(true);
			factory.newSAXParser().parse(new File(file), new DefaultHandler() {
				private Locator _locator;
				private int _previous = 0;

				@Override
				public void setDocumentLocator(Locator locator) {
					_locator = locator;
				}

				@Override
				public void startElement(String uri, String localName, String qName, Attributes attributes)
						throws SAXException {
					DECTag tag = event(START, localName);
					if (counts.isEmpty() && !uri.equals(_namespace))
						addError(1, "XML", "Namespace incorect", fillParams("@0@ in loc de @1@", new Object[] { uri, _namespace }));
					if (!counts.isEmpty() && ++counts.peek()[tag._id] > tag._maxOccurs && tag._maxOccurs != -1)
						addError(1, "XML", "Prea multe taguri", localName + " apare de mai mult de " + tag._maxOccurs + " ori");
					counts.push(new int[_tags.length]);
					_attributes = attributes;
					validareStartTag(tag._id);
					if (_extractValuesFlag == 2)
						throw new SAXException("valorile au fost citite");
				}

				@Override
				public void endElement(String uri, String localName, String qName) throws SAXException {
					DECTag tag = event(END, localName);
					int[] children = counts.pop();
					for (DECTag child : _tags)
						if (_parents[child._id] == tag._id && children[child._id] < child._minOccurs)
							addError(1, "XML", "Prea putine taguri", localName + " are mai putin de " + child._minOccurs + " " + child._name);
					validareEndTag(tag._id);
				}

				private DECTag event(int kind, String name) throws SAXException {
					for (DECTag tag : _tags) {
						if (tag._name.equals(name)) {
							if (!_order.contains(pair(kind | tag._id, _previous)))
								throw new SAXParseException("tagul " + name + " nu este permis in acest loc", _locator);
							_previous = kind | tag._id;
							return tag;
						}
					}
					throw new SAXParseException("tag necunoscut " + name, _locator);
				}
			});
		} catch (SAXParseException e) {
			addError(1, "XML", "XML incorect", "linia " + e.getLineNumber() + ": " + e.getMessage());
		} catch (SAXException | IOException | ParserConfigurationException e) {
			if (_extractValuesFlag != 2)
				addError(1, "XML", "XML incorect", e.getMessage());
		}
		finalizareDocument(info);
	}

	public String nextAttribute(String name, int maxLength, int kind, int required) {
		String value = read(name, required);
		if (value != null && value.length() > maxLength)
			attributeError(name, value, "are mai mult de " + maxLength + " caractere");
		return value;
	}

	/** The two ints before required are the same at every call and decide nothing. */
	public String nextAttributeInInterval(long min, long max, String name, int a, int b, int required) {
		String value = read(name, required);
		if (present(value)) {
			try {
				_integerValue = Long.parseLong(value.trim());
			} catch (NumberFormatException e) {
				return attributeError(name, value, "nu este un numar intreg");
			}
			if (_integerValue < min || _integerValue > max)
				attributeError(name, value, "nu este intre " + min + " si " + max);
		}
		return value;
	}

	/** max null: no upper bound. */
	public String nextAttributeDblPattern(Double min, Double max, int intDigits, int decimals, String name, int required) {
		String value = read(name, required);
		if (present(value)) {
			try {
				_realValue = Double.parseDouble(value.trim());
			} catch (NumberFormatException e) {
				return attributeError(name, value, "nu este un numar");
			}
			if (!value.trim().matches("-?\\d{1," + intDigits + "}(\\.\\d{1," + decimals + "})?"))
				attributeError(name, value, "nu are cel mult " + intDigits + " cifre si " + decimals + " zecimale");
			else if (_realValue < min || max != null && _realValue > max)
				attributeError(name, value, "nu este intre " + min + " si " + max);
		}
		return value;
	}

	public String nextAttributeAsCif(String name, int required) {
		String value = read(name, required);
		if (present(value) && !isCif(value.trim()))
			attributeError(name, value, "nu este un CIF valid");
		return value;
	}

	/** A CNP (13 digits) or a CIF. */
	public String nextAttributeAsNif(String name, int required) {
		String value = read(name, required);
		if (present(value) && !(value.trim().length() == 13 ? isCnp(value.trim()) : isCif(value.trim())))
			attributeError(name, value, "nu este un CNP sau CIF valid");
		return value;
	}

	/** Reports each attribute of the current tag that no read asked for. */
	public void reportUnreadAttributes() {
		for (int i = 0; i < _attributes.getLength(); i++)
			if (_attributes.getURI(i).isEmpty() && !_attributesRead.contains(_attributes.getLocalName(i)))
				addError(1, "ATR", "Atribut necunoscut", _attributes.getLocalName(i) + " nu este un atribut al acestui tag");
	}

	/** Puts params[i] in place of each @i@. */
	public String fillParams(String template, Object[] params) {
		for (int i = 0; i < params.length; i++)
			template = template.replace("@" + i + "@", String.valueOf(params[i]));
		return template;
	}

	public void addError(int type, String code, String title, String detail) {
		addError(type, code, title, detail, 1);
	}

	/** severity 0: a warning, which leaves the declaration valid. */
	public void addError(int type, String code, String title, String detail, int severity) {
		if (severity != 0)
			_errorCount++;
		_messages.add((severity == 0 ? "Atentionare " : "Eroare ") + code + ": " + title.trim() + " " + detail.trim());
	}

	public String adjustString(String s) {
		return s == null ? "" : s.trim();
	}

	private String read(String name, int required) {
		_attributesRead.add(name);
		_integerValue = 0;
		_realValue = 0;
		_attributeOK = true;
		String value = _attributes.getValue("", name);
		if (required != 0 && !present(value))
			attributeError(name, value, "este obligatoriu");
		return value;
	}

	private static boolean present(String value) {
		return value != null && !value.trim().isEmpty();
	}

	private String attributeError(String name, String value, String what) {
		_attributeOK = false;
		addError(1, "ATR", "Atribut incorect", fillParams("@0@ (@1@) @2@", new Object[] { name, value, what }));
		return value;
	}

	/** 2 to 10 digits; the last is the check digit of the others against the key 753217532. */
	private boolean isCif(String text) {
		if (!text.matches("\\d{2,10}"))
			return false;
		_integerValue = Long.parseLong(text);
		String key = "753217532";
		int offset = key.length() - text.length() + 1;
		int sum = 0;
		for (int i = 0; i < text.length() - 1; i++)
			sum += (text.charAt(i) - '0') * (key.charAt(offset + i) - '0');
		return sum * 10 % 11 % 10 == text.charAt(text.length() - 1) - '0';
	}

	/** 13 digits; the last is the check digit of the others against the key 279146358279. */
	private boolean isCnp(String text) {
		if (!text.matches("\\d{13}"))
			return false;
		_integerValue = Long.parseLong(text);
		String key = "279146358279";
		int sum = 0;
		for (int i = 0; i < 12; i++)
			sum += (text.charAt(i) - '0') * (key.charAt(i) - '0');
		return (sum % 11 == 10 ? 1 : sum % 11) == text.charAt(12) - '0';
	}
}
