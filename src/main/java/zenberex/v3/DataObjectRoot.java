/*
 * Common base for the per-tag checkers. It holds the shared ValidatorImpl and the parent checker,
 * and wraps each tag's attribute reads between clearing the read set and reporting unread
 * attributes. Both the constructor and setParams reset state through the subclass's
 * initialization().
 */
package zenberex.v3;

/**
 * Base of the objects that check one tag each. The constructor calls initialization() before the
 * subclass's own constructor body has run.
 */
public abstract class DataObjectRoot
{
  ValidatorImpl _validator;
  DataObjectRoot _parent;

  public DataObjectRoot(ValidatorImpl validator, DataObjectRoot parent, int tagCount)
  {
    _validator = validator;
    _parent = parent;
    // Subclass fields must not have initializers, because Java runs those after this call and they
    // would overwrite what initialization() has just set.
    initialization();
  }// DataObjectRoot

  public abstract void checkTag(int codTag);

  public abstract void aggregation(int codTag);

  public abstract void initialization();

  // startValidation and endValidation bracket the attribute reads of one tag; an attribute of the
  // tag that no read asked for is reported.
  public void startValidation(int codTag)
  {
    _validator._attributesRead.clear();
  }// startValidation

  public void endValidation(int codTag)
  {
    _validator.reportUnreadAttributes();
  }// endValidation

  // readies the object for the next document
  public void setParams()
  {
    initialization();
  }// setParams

}// end class DataObjectRoot
