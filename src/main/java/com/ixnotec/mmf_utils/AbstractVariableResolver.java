package com.ixnotec.mmf_utils;

import com.ixnotec.mmf_utils.json.JsonUtils;
import com.ixnotec.mmf_utils.json.JsonWritable;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class AbstractVariableResolver implements VariableResolver {

  /**
   * Matches ${name} or ${name:default}. The name cannot contain ':' or '}', and the default cannot
   * contain '}' but may be empty. For example, "${host:localhost}" gives group 1 "host" and group
   * 2 "localhost".
   */
  private static final Pattern REPLACE_PATTERN = Pattern.compile("\\$\\{([^:}]+)(?::([^}]*))?\\}");

  /**
   * Replaces all the occurrences of variables with their matching value.
   *
   * In order to resolve a variable, the implementation will attempt to get its value from
   * getReplacement. If no value is found, it will use the specified default value (if
   * any). If neither a value nor a default value are available, it will throw an
   * IllegalArgumentException.
   *
   * @param args the arguments where to replace variables.
   * @return a string where variables have been replaced.
   */
  @Override
  public String resolveVariables(CharSequence args) {
    if (args == null) {
      return null;
    }
    if (args.length() <= 0) {
      return args.toString();
    }

    Matcher m = REPLACE_PATTERN.matcher(args);

    if (!m.find()) {
      return args.toString(); // No variable, just return the input argument.
    }

    StringBuffer sb = new StringBuffer();

    do {
      String variable = m.group(1);
      String option = m.group(2);

      Object replacement = getReplacement(variable);
      // An empty default such as "${x:}" is non-null, so it resolves to "" rather than throwing.
      if (replacement == null && option != null) {
        replacement = option;
      }
      if (replacement == null) {
        throw new IllegalArgumentException("No replacement defined for variable: " + variable);
      }
      // quoteReplacement stops '$' and '\' inside values from being read as group references by
      // appendReplacement.
      m.appendReplacement(sb, Matcher.quoteReplacement(getReplacementString(replacement)));
    } while (m.find());
    m.appendTail(sb);
    return sb.toString();
  }

  private static String getReplacementString(Object o) {
    // Maps, iterables and JsonWritable values are written as JSON text. Everything else uses
    // toString.
    if (o instanceof JsonWritable || o instanceof Map || o instanceof Iterable) {
      return JsonUtils.toString(o);
    } else {
      return o.toString();
    }
  }

  protected abstract Object getReplacement(String variable);
}
