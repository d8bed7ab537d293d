/*
 * Builds a web link to a gene or protein page for an entity by appending a type-specific query
 * prefix and the numeric id stored under the attribute bg.annotation.DbId to the site base.
 * Entities of unspecified or any other type get null.
 */
package cigb.bisogenet.app.data;

import cigb.client.impl.r0000.data.BisoEntityType;
import cigb.data.bio.BioEntity;
import cigb.data.bio.BioEntityType;

public final class SysBiomicsLinker
{
	private final static String SYSBIOMICS_SITE = "http://bioserver.example/sysbiomics/";

	private static final String GENE_SEARCH_PREFIX = "gene.cgi?gene_id=";
	private static final String PROTEIN_SEARCH_PREFIX = "protein.cgi?protein_id=";

	public static String getSysBiomicsLink(BioEntity mol, int sysBiomicsRelease)
	{
		BioEntityType molSpec = (BioEntityType) mol.getType();
		StringBuilder urlBuff = new StringBuilder(70);
		urlBuff.append(SYSBIOMICS_SITE);
		// Solo se generan enlaces para genes y proteínas
		if (molSpec == BioEntityType.Unspecified)
		{
			return null;
		}

		// If the attribute is absent, StringBuilder.append writes the text null into the link
		// instead of failing.
		Integer sysBiomicsId = (Integer) mol
				.getAttribute("bg.annotation.DbId");

		if (molSpec == BisoEntityType.Gene)
		{
			return urlBuff.append(GENE_SEARCH_PREFIX).append(sysBiomicsId)
					.toString();
		}
		else if (molSpec == BisoEntityType.Protein)
		{
			return urlBuff.append(PROTEIN_SEARCH_PREFIX).append(sysBiomicsId)
					.toString();
		}

		return null;
	}
}
