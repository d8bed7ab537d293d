/*
 * Holds a main.major.minor version built from ints, from text such as "2.5.1", or by copying
 * another. The text form is fixed at construction, while setters change only the numeric fields
 * read by comparison and the version codes.
 */
package cigb.data;

import cigb.exception.InvalidVersionFormatException;

import java.io.Serializable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Donne l'information de version.
 * Cet objet est convertible en chaine (format principal.majeur.mineur) et peut
 * tester la compatibilité avec une autre version.
 */
public class VersionInfo implements Serializable
{
  private int m_mainNum;
  private int m_majorNum;
  private int m_minorNum;
  private String m_string;

  public VersionInfo()
  {
    // All three parts are -1, so the text becomes "-1.-1.0", because a negative minor is shown as
    // 0.
    this(-1, -1, -1);
  }

  public VersionInfo(int mainNum, int majorNum, int minorNum)
  {
    m_mainNum = mainNum;
    m_majorNum = majorNum;
    m_minorNum = minorNum;
    m_string = mainNum + "." + majorNum + "." + (minorNum < 0 ? 0 : minorNum);
  }

  public VersionInfo(String info) throws InvalidVersionFormatException
  {
    m_string = info;
    // Only the start is anchored, so "3.1.7-rc" reads as 3.1.7 while toString keeps the suffix; a
    // missing minor defaults to 0.
    Pattern pattern = Pattern.compile("^(\\d+)\\.(\\d+)(\\.(\\d+))?");
    Matcher matcher = pattern.matcher(info);
    if (!matcher.find())
    {
      throw new InvalidVersionFormatException();
    }
    String mainStr = matcher.group(1);
    String majStr = matcher.group(2);
    String minStr = matcher.group(4);
    if (minStr == null)
    {
      minStr = "0";
    }
    // Digit runs too large for an int fail here and are reported as a format error.
    try
    {
      m_mainNum = Integer.parseInt(mainStr);
      m_majorNum = Integer.parseInt(majStr);
      m_minorNum = Integer.parseInt(minStr);
    }
    catch (NumberFormatException ex)
    {
      throw new InvalidVersionFormatException(ex);
    }
  }

  public VersionInfo(VersionInfo another)
  {
    m_mainNum = another.m_mainNum;
    m_majorNum = another.m_majorNum;
    m_minorNum = another.m_minorNum;
    m_string = another.m_string;
  }

  public boolean isCompatible(VersionInfo another)
  {
    // Minor numbers are ignored: 2.5.1 and 2.5.9 are compatible, but 2.6.0 is not.
    return m_mainNum == another.getMainNumber()
       &&  m_majorNum == another.getMajorNumber();
  }

  public int compare(VersionInfo another)
  {
    // Checks main, then major, then minor, and returns only -1, 0 or 1; 2.5.1 against 2.4.9 gives
    // 1 at the major step.
    int yearDiff = m_mainNum - another.getMainNumber();
    if (yearDiff == 0)
    {
      int majDiff = m_majorNum - another.getMajorNumber();
      if (majDiff == 0)
      {
        int diff = m_minorNum - another.getMinorNumber();
        return diff > 0 ? 1 : (diff < 0 ? -1 : 0);
      }
      return majDiff > 0 ? 1 : -1;
    }
    return yearDiff > 0 ? 1 : -1;
  }

  public int getMainNumber()
  {
    return m_mainNum;
  }

  public void setMainNumber(int mainNum)
  {
    m_mainNum = mainNum;
  }

  public int getMajorNumber()
  {
    return m_majorNum;
  }

  public void setMajorNumber(int majorNumber)
  {
    m_majorNum = majorNumber;
  }

  public int getMinorNumber()
  {
    return m_minorNum;
  }

  public void setMinorNumber(int minorNumber)
  {
    m_minorNum = minorNumber;
  }

  @Override
  public String toString()
  {
    return m_string;
  }

  @Override
  public VersionInfo clone()
  {
    return new VersionInfo(this);
  }

  public int getFullVersionCode()
  {
    // Packs the parts in decimal, so 2.5.1 gives 20501; a major or minor above 99 spills into the
    // next part.
    return 10000 * m_mainNum + 100 * m_majorNum + m_minorNum;
  }

  public int getShortVersionCode()
  {
    // Uses main and major only, so 2.5 gives 205.
    return 100 * m_mainNum + m_majorNum;
  }
}
